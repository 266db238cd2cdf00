// Stand-in for ML Kit face detection (a face model can't be had here): the detector's options.
package za;

public final class e_2 {
    private e_2() {
    }

    public static final class a_2 {
        private int performanceMode;
        private int landmarkMode;
        private int classificationMode;
        private int contourMode;
        private float minFaceSize;

        public a_2 f(int performanceMode) {
            this.performanceMode = performanceMode;
            return this;
        }

        public a_2 d(int landmarkMode) {
            this.landmarkMode = landmarkMode;
            return this;
        }

        public a_2 c(int classificationMode) {
            this.classificationMode = classificationMode;
            return this;
        }

        public a_2 b(int contourMode) {
            this.contourMode = contourMode;
            return this;
        }

        public a_2 e(float minFaceSize) {
            this.minFaceSize = minFaceSize;
            return this;
        }

        public e_2 a() {
            return new e_2();
        }
    }
}
