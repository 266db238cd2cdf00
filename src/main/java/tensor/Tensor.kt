/*
 * Holds a flat float buffer whose length is the product of the shape's dimensions, and exposes the
 * buffer, the rank and each dimension.
 */
package tensor

class Tensor(private var shape: IntArray){

    private var size:Int
    private var data:FloatArray
    companion object SizeCalculator{
        /**
         * Multiplies all dimensions, so [2, 3, 4] gives 24. An empty shape throws instead of
         * giving 1.
         */
        private fun product(shape:IntArray):Int{
            if (shape.isEmpty()){
                throw UnsupportedOperationException("Empty array can't be reduced.")
            }
            var result = shape[0]
            for((index) in shape.withIndex()){
                if (index==0) {
                    continue
                }
                result *= shape[index]
            }
            return result
        }
    }
    init{
        size=product(shape)
        data = FloatArray(size)
    }
    fun resize(shape: IntArray){
        this.shape=shape
        val newSize = product(shape)
        val newData = FloatArray(newSize)
        // Keeps the first min(old, new) values in flat order: resizing [2, 3] to [4] keeps
        // elements 0 to 3, and growing pads with zeros.
        System.arraycopy(data,0,newData,0,Math.min(this.size,newSize))
        this.data=newData
        this.size=newSize
    }
    fun getData():FloatArray{
        return data
    }
    fun getDim(index:Int):Int{
        return shape[index]
    }
    fun getRank():Int{
        return this.shape.size
    }
}
