// Stand-in for the Facebook share SDK's hashtag (a share service can't be had here).
package k5;

public final class e_2 {
    private final String hashtag;

    private e_2(String hashtag) {
        this.hashtag = hashtag;
    }

    public String getHashtag() {
        return hashtag;
    }

    public static final class b_2 {
        private String hashtag;

        /** Sets the hashtag text. */
        public b_2 e(String hashtag) {
            this.hashtag = hashtag;
            return this;
        }

        public e_2 b() {
            return new e_2(hashtag);
        }
    }
}
