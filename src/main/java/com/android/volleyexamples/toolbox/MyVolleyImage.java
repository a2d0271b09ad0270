/*
 * Holds one static Volley request queue and image loader. init must run before either getter,
 * which otherwise throws IllegalStateException. Calling init again replaces both objects.
 */
package com.android.volleyexamples.toolbox;

import android.app.ActivityManager;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

public class MyVolleyImage {

    private static RequestQueue mRequestQueue;
     
    private static ImageLoader mImageLoader;
     
    private MyVolleyImage(){
         
    }
     
    public static void init(Context context){
        mRequestQueue = Volley.newRequestQueue(context);
        int memClass = ((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
        
        // Use 1/8th of the available memory for this memory cache.
        int cacheSize = 1024 * 1024 * memClass / 8;
        
        // With a 64 MB memory class the cache gets 1024 * 1024 * 64 / 8 = 8,388,608 bytes.
        mImageLoader = new ImageLoader(mRequestQueue, new BitmapLruCache(cacheSize));
    }
     
    public static RequestQueue getRequestQueue(){
        if(mRequestQueue != null){
            return mRequestQueue;
        }else{
            throw new IllegalStateException("RequestQueue not initialized");
        }
    }
     
    public static ImageLoader getImageLoader(){
        if(mImageLoader != null){
            return mImageLoader;
        }else{
            throw new IllegalStateException("ImageLoader not initialized");
        }
    }
}
