/*
 * Holds data handed between screens in static state: string arrays sit on a last-in-first-out
 * stack that is created on the first push and dropped by clear, while the nested manager keeps
 * arbitrary objects in one shared least-recently-used cache.
 */
package com.fenvolin.lib.im.ui;

import androidx.collection.LruCache;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 *         <p>
 *         数据传递
 *         </p>
 */
public class IMDataTransfer {

    private static Deque<String[]> mDataStack;

    public static void putData(String[] strArr) {
        if (mDataStack == null)
            mDataStack = new ArrayDeque<String[]>();
        // ArrayDeque rejects null elements, so putData(null) throws NullPointerException.
        mDataStack.push(strArr);
    }

    /**
     * Pops the newest array, so two puts followed by two gets return them in reverse order;
     * returns null when nothing is stored or after clear.
     */
    public static String[] getData() {
        if (mDataStack == null)
            return null;
        if (mDataStack.isEmpty())
            return null;
        else
            return mDataStack.pop();
    }

    public static void clear() {
        if (mDataStack != null) {
            mDataStack.clear();
            mDataStack = null;
        }
    }
    
    public static class IMDataCacheManager{
        
        private static int CACHE_MAX_HITS = 30;
        private static IMDataCacheManager manager;
        
        private LruCache<CharSequence, Object> mBaseCache;
        public IMDataCacheManager(){
            // Each entry counts as one unit of size, so adding a 31st distinct key evicts the
            // least recently used entry.
            mBaseCache = new LruCache<CharSequence, Object>(CACHE_MAX_HITS);
        }
        public static IMDataCacheManager getInstance(){
            if(manager == null){
                manager = new IMDataCacheManager();
            }
            return manager;
        }
        
        public void put(CharSequence key, Object value){
            mBaseCache.put(key, value);
        }
        
        public Object get(CharSequence key){
            return mBaseCache.get(key);
        }
        
        public void clear(){
            if(mBaseCache != null){
                mBaseCache.evictAll(); 
            }
        }
    }
}
