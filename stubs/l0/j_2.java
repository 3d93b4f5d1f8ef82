// Stand-in for the billing library's consume parameters (the purchase token), built by j_2.b().
package l0;

public final class j_2 {
    private final String a;

    private j_2(String token) {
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
        public j_2 a() {
            return new j_2(a);
        }
    }
}
