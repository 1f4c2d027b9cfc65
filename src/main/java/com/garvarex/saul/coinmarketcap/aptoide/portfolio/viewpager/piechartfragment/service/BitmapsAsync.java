/*
 * Turns a list of image URLs into one dominant colour per URL on a background thread, then hands
 * the list to a callback on the main thread. Each URL is loaded synchronously as a bitmap through
 * Glide, analysed with Palette, and the Glide target is released. Light grey stands in when the
 * context is gone or the load fails. As long as nothing else throws, the result holds one colour
 * for each input URL, in input order.
 */
package com.garvarex.saul.coinmarketcap.aptoide.portfolio.viewpager.piechartfragment.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.support.v7.graphics.Palette;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.FutureTarget;
import com.garvarex.saul.coinmarketcap.aptoide.lib.GlideApp;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

public class BitmapsAsync extends AsyncTask<String, Void, ArrayList<Integer>> {

    private CallBack callBack;
    /**
     * Held weakly so a long-running task does not keep a finished screen alive; it is checked
     * again for every URL.
     */
    private WeakReference<Context> weakReference;

    public BitmapsAsync(Context context, CallBack callBack){
        this.weakReference = new WeakReference<>(context);
        this.callBack = callBack;
    }

    @Override
    protected ArrayList<Integer> doInBackground(String... strings) {
        ArrayList<Integer> result = new ArrayList<>();
        for (String url:strings) {
            if (weakReference.get() == null){
                result.add(Color.LTGRAY);
            }else {
                RequestManager requestManager = GlideApp.with(weakReference.get());
                FutureTarget<Bitmap> bitmapFutureTarget = requestManager
                        .asBitmap().load(url).submit();
                try {
                    // Blocks this background thread until the bitmap is ready; light grey is also
                    // the fallback when Palette finds no dominant swatch.
                    result.add(Palette.from(bitmapFutureTarget.get()).generate().getDominantColor(Color.LTGRAY));
                } catch (ExecutionException e) {
                    result.add(Color.LTGRAY);
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    result.add(Color.LTGRAY);
                    e.printStackTrace();
                } finally {
                    // Releases the Glide target on success and on failure alike.
                    requestManager.clear(bitmapFutureTarget);
                }
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(ArrayList<Integer> integers) {
        super.onPostExecute(integers);
        // Runs on the main thread; callBack is not null-checked.
        callBack.onColorsCalculated(integers);
    }

    public interface CallBack{
        void onColorsCalculated(ArrayList<Integer> colorsCalculated);
    }
}
