// Stand-in for the billing library's acknowledge parameters (the purchase token), built by a_2.b().
package l0;

public final class a_2 {
    private final String a;

    private a_2(String token) {
        a = token;
    }

    public static a b() {
        return new a();
    }

    public String a() {
        return a;
    }

    public static final class a {
        private String a;

        public a b(String token) {
            a = token;
            return this;
        }

        /**
         * A null token passes here, while the billing library's build throws when no purchase
         * token was set.
         */
        public a_2 a() {
            return new a_2(a);
        }
    }
}
