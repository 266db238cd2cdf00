/*
 * Checks Tensor shape handling: the data holds the product of the dims, resize keeps values in
 * flat order and zero-fills, and an empty shape throws.
 */
package tensor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TensorTest {
    @Test
    public void sizeRankAndDimsComeFromTheShape() {
        Tensor tensor = new Tensor(new int[]{2, 3, 4});
        // 2 × 3 × 4 = 24 floats, rank 3.
        assertEquals(24, tensor.getData().length);
        assertEquals(3, tensor.getRank());
        assertEquals(4, tensor.getDim(2));
    }

    @Test
    public void resizeKeepsTheLeadingValuesAndZeroFillsTheRest() {
        Tensor tensor = new Tensor(new int[]{2, 3});
        float[] data = tensor.getData();
        for (int i = 0; i < data.length; i++) {
            data[i] = i + 1;
        }
        tensor.resize(new int[]{3, 3});
        // Growing 2×3 to 3×3 keeps 1 to 6 in front and appends three zeros.
        assertArrayEquals(new float[]{1, 2, 3, 4, 5, 6, 0, 0, 0}, tensor.getData(), 0f);
        assertEquals(3, tensor.getDim(0));
    }

    @Test(expected = UnsupportedOperationException.class)
    public void emptyShapeThrows() {
        new Tensor(new int[0]);
    }
}
