/*
 * Chooses a BitmapFactory sample size from image bounds and two limits, a minimum side length and
 * a maximum pixel count where -1 means no limit, then rounds it for decoding. decodeSampledBitmap
 * reads the file's bounds in a first pass and decodes in a second pass with the rounded size.
 */
package app.evaluation;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class BitmapDecoder {

    public static int computeSampleSize(BitmapFactory.Options options,
            int minSideLength, int maxNumOfPixels) {
        // lowerBound is the smallest factor keeping the pixel count under the limit, upperBound
        // the largest keeping both sides at least minSideLength; for 4000x3000 with a
        // 1000000-pixel limit and a 500 minimum side, lower is ceil(sqrt(12)) = 4 and upper is
        // min(8, 6) = 6, so 6 is returned.
        double w = options.outWidth;
        double h = options.outHeight;
        int lowerBound = (maxNumOfPixels == -1) ? 1 :
                (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
        int upperBound = (minSideLength == -1) ? 128 :
                (int) Math.min(Math.floor(w / minSideLength),
                        Math.floor(h / minSideLength));

        // When the limits conflict the pixel limit wins, so an upper bound of 2 against a lower
        // bound of 4 gives 4.
        if (upperBound < lowerBound) {
            // return the larger one when there is no overlapping zone.
            return lowerBound;
        }

        if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
            return 1;
        } else if (minSideLength == -1) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }

    public static int computePowerOfTwoSampleSize(
            BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        int initialSize = computeSampleSize(options, minSideLength, maxNumOfPixels);
        int roundedSize;
        // Sizes up to 8 round up to the next power of two (3 becomes 4, 6 becomes 8, 0 or less
        // becomes 1); larger sizes round up to a multiple of 8 (10 becomes 16, 17 becomes 24).
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize = roundedSize << 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }

        return roundedSize;
    }

    /**
     * Builds decode options with a sample size for the given bounds;
     * the options stay default when either bound is not positive.
     */
    public static BitmapFactory.Options createDecodeOptions(int minSideLength, int maxNumOfPixels) {
        BitmapFactory.Options options = new BitmapFactory.Options();

        if (minSideLength > 0 && maxNumOfPixels > 0) {
            options.inJustDecodeBounds = true;
            // Nothing has been decoded yet, so outWidth and outHeight are still 0 and this comes
            // out as 1; decodeSampledBitmap replaces it once real bounds are known. The side limit
            // passed is the smaller argument and the pixel limit is their product.
            options.inSampleSize = computePowerOfTwoSampleSize(options, Math.min(
                    minSideLength, maxNumOfPixels), minSideLength * maxNumOfPixels);
            options.inJustDecodeBounds = false;
            options.inInputShareable = true;
            options.inPurgeable = true;
            // The file is decoded at its own pixel size, without density scaling.
            options.inScaled = false;
        }

        return options;
    }

    public static Bitmap decodeSampledBitmap(String filePath, int minSideLength, int maxNumOfPixels) {
        Bitmap retBitmap = null;

        try {
            BitmapFactory.Options options = createDecodeOptions(minSideLength, maxNumOfPixels);
            if (minSideLength > 0 && maxNumOfPixels > 0) {
                // This bounds-only pass fills outWidth and outHeight without allocating pixels,
                // which the sample size calculation needs.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(filePath, options);
                options.inSampleSize = computePowerOfTwoSampleSize(options, Math.min(
                        minSideLength, maxNumOfPixels), minSideLength * maxNumOfPixels);
                options.inJustDecodeBounds = false;
            }
            // With a non-positive limit the options stay default and the full image is decoded; an
            // OutOfMemoryError is caught and null is returned.
            retBitmap = BitmapFactory.decodeFile(filePath, options);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        return retBitmap;
    }
}
