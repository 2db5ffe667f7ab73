/* Replacement of the lib-zxing QR wrapper (com.uuzuche.lib_zxing, not served by any registry), written from the app's calls;
   encoding and decoding are done by com.google.zxing:core. */
package com.uuzuche.lib_zxing.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.EncodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;

/**
 * Makes QR code bitmaps and reads codes from image files.
 */
public final class CodeUtils
{
    /**
     * Argument key of the layout id handed to the capture fragment.
     */
    static final String ARG_LAYOUT_ID = "layout_id";

    /**
     * The longest side an image is decoded at before it is searched for a code.
     */
    private static final int MAX_DECODE_SIDE = 1024;

    private CodeUtils()
    {
    }

    /**
     * Result of a scan or of {@link #analyzeBitmap(String, AnalyzeCallback)}.
     */
    public interface AnalyzeCallback
    {
        void onAnalyzeSuccess(Bitmap mBitmap, String result);

        void onAnalyzeFailed();
    }

    /**
     * Encodes the text (UTF-8) as a QR code of width x height pixels, with the logo drawn in the
     * centre when it is not null. Returns null for empty text or when the text does not fit.
     */
    public static Bitmap createImage(String text, int width, int height, Bitmap logo)
    {
        if (TextUtils.isEmpty(text) || width <= 0 || height <= 0)
        {
            return null;
        }
        final Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        hints.put(EncodeHintType.MARGIN, 1);
        // A logo covers part of the code, so the highest error correction keeps it readable.
        hints.put(EncodeHintType.ERROR_CORRECTION, logo != null ? ErrorCorrectionLevel.H : ErrorCorrectionLevel.M);
        final BitMatrix matrix;
        try
        {
            matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height, hints);
        } catch (WriterException e)
        {
            return null;
        }
        final int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++)
        {
            final int offset = y * width;
            for (int x = 0; x < width; x++)
            {
                pixels[offset + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        if (logo != null && logo.getWidth() > 0 && logo.getHeight() > 0)
        {
            drawLogo(bitmap, logo);
        }
        return bitmap;
    }

    private static void drawLogo(Bitmap code, Bitmap logo)
    {
        // The logo takes a fifth of the code's smaller side, keeping its aspect ratio.
        final int side = Math.min(code.getWidth(), code.getHeight()) / 5;
        final float scale = (float) side / Math.max(logo.getWidth(), logo.getHeight());
        final int w = Math.round(logo.getWidth() * scale);
        final int h = Math.round(logo.getHeight() * scale);
        final int left = (code.getWidth() - w) / 2;
        final int top = (code.getHeight() - h) / 2;
        final Canvas canvas = new Canvas(code);
        canvas.drawBitmap(logo, null, new Rect(left, top, left + w, top + h), null);
    }

    /**
     * Decodes the image file (down-sampled) and searches it for a QR or other barcode. The
     * callback is called before this method returns.
     */
    public static void analyzeBitmap(String imagePath, AnalyzeCallback callback)
    {
        final Bitmap bitmap = decodeFile(imagePath);
        final String text = bitmap == null ? null : decode(bitmap);
        if (callback == null)
        {
            return;
        }
        if (text == null)
        {
            callback.onAnalyzeFailed();
        } else
        {
            callback.onAnalyzeSuccess(bitmap, text);
        }
    }

    /**
     * Hands the layout id to the capture fragment as an argument.
     */
    public static void setFragmentArgs(CaptureFragment captureFragment, int layoutId)
    {
        if (captureFragment == null || layoutId == -1)
        {
            return;
        }
        final Bundle bundle = new Bundle();
        bundle.putInt(ARG_LAYOUT_ID, layoutId);
        captureFragment.setArguments(bundle);
    }

    private static Bitmap decodeFile(String path)
    {
        if (TextUtils.isEmpty(path))
        {
            return null;
        }
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decodeStream(path, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_DECODE_SIDE)
        {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return decodeStream(path, options);
    }

    private static Bitmap decodeStream(String path, BitmapFactory.Options options)
    {
        try (InputStream in = new FileInputStream(path))
        {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e)
        {
            return null;
        }
    }

    /**
     * The text of the first code found in the bitmap, or null.
     */
    private static String decode(Bitmap bitmap)
    {
        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();
        final int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        final LuminanceSource source = new RGBLuminanceSource(width, height, pixels);

        final Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        final MultiFormatReader reader = new MultiFormatReader();
        reader.setHints(hints);
        // The local binarizer suits photos; the global one catches flat, evenly lit images.
        final BinaryBitmap[] candidates = {
                new BinaryBitmap(new HybridBinarizer(source)),
                new BinaryBitmap(new GlobalHistogramBinarizer(source))};
        for (BinaryBitmap candidate : candidates)
        {
            try
            {
                final Result result = reader.decodeWithState(candidate);
                if (result != null && result.getText() != null)
                {
                    return result.getText();
                }
            } catch (ReaderException e)
            {
                // try the next binarizer
            } finally
            {
                reader.reset();
            }
        }
        return null;
    }
}
