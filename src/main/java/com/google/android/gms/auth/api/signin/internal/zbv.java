/*
 * Has no members and is visible only inside its package.
 */
package com.google.android.gms.auth.api.signin.internal;

final class zbv {
}
