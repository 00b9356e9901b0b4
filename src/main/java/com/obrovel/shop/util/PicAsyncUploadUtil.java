/*
 * Uploads pictures through ProfileApi, either one at a time with a direct callback or as a batch
 * whose URLs are collected by list index. A lazily created singleton holds the batch state. init
 * resets it and advances batchId, processUpload creates one success and one error listener per
 * picture, and those listeners count successes, report onSuccess once all have arrived, or report
 * onFail. Each listener keeps the batchId it was created under and ignores responses after a newer
 * batch starts.
 */
package com.obrovel.shop.util;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obrovel.shop.api.ProfileApi;
import com.obrovel.shop.models.user.PicUploadInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 图片的异步上传工具类
 */
public class PicAsyncUploadUtil {

    private static PicAsyncUploadUtil instance;

    private List<String> mPictures = new ArrayList<>();

    private int signalAmount;

    private Map<Integer , String> resultUrls = new HashMap<>();

    private MutiUploadListener mListener;

    private List<Response.Listener<PicUploadInfo>> successListeners = new ArrayList<>();

    private List<Response.ErrorListener> errorListeners = new ArrayList<>();

    private int uploadState = -1;

    /**
     * Advanced by init, so callbacks from an earlier batch can be told apart and ignored.
     */
    private int batchId;

    public static final int STATE_UPLOADING = 1;

    public static final int STATE_SUCCESS = 2;

    public static final int STATE_FAIL = 3;

    private PicAsyncUploadUtil(){

    }

    /**
     * Created on first call; every caller shares one instance, so starting a batch replaces the
     * state of any unfinished one.
     */
    public static PicAsyncUploadUtil getInstance(){
        if (instance == null){
            instance = new PicAsyncUploadUtil();
        }
        return instance;
    }
    private void init(){
        // 不清空调用方传入的列表
        mPictures = new ArrayList<>();
        resultUrls.clear();
        successListeners.clear();
        errorListeners.clear();
        signalAmount = 0;
        batchId++;
        uploadState = STATE_UPLOADING;
    }

    /**
     * 单图上传
     * @param context
     * @param picture
     * @param listener
     */
    public void uploadPicture(Context context , String picture , final SingleUploadListener listener){
        // Touches no batch state, so it can run beside a batch. Success needs a non-null response
        // with code 0, and the URL is prefix followed by uri.
        ProfileApi.uploadPicture(context, picture, new Response.Listener<PicUploadInfo>() {
            @Override
            public void onResponse(PicUploadInfo response) {
                if (response != null && response.code == 0){
                    listener.onSuccess(response.prefix+response.uri);
                }else {
                    listener.onFail();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onFail();
            }
        });
    }
    /**
     * 多图同时上传
     * @param context
     * @param pictures
     * @param listener
     */
    public void uploadPictures(Context context ,List<String> pictures , MutiUploadListener listener){
        init();
        // The caller's list is kept by reference, and its size is read again in each success
        // callback.
        mPictures = pictures;
        mListener = listener;
        processUpload(context);
    }

    private void processUpload(Context context){
        try {
            // With a null or empty list no request is sent and neither listener callback is ever
            // called.
            if (mPictures != null && mPictures.size() > 0){
                successListeners.clear();
                errorListeners.clear();
                for (int i = 0 ; i < mPictures.size() ; i ++){
                    // Listeners are added before each send, so successListeners.get(i) is always
                    // the pair made for index i.
                    addResponseListener(i);
                    ProfileApi.uploadPicture(context ,mPictures.get(i) ,
                            successListeners.get(i) ,
                            errorListeners.get(i));
                }
            }
        }catch (Exception ex){
            // An exception while sending reports failure, but requests already sent keep running,
            // and their callbacks are still counted.
            mListener.onFail();
        }

    }

    private void addResponseListener(final int index){
        final int batch = batchId;
        successListeners.add(new Response.Listener<PicUploadInfo>() {
            @Override
            public void onResponse(PicUploadInfo response) {
                // Responses from an earlier batch, or after this batch has failed, are ignored.
                if (batch != batchId || uploadState == STATE_FAIL){

                }else {
                    // A response whose code is not 0 marks the batch as failed.
                    if (response.code == 0){
                        // Results are keyed by index, so arrival order does not matter. With 3
                        // pictures answering in the order 2, 0, 1, the third success makes
                        // signalAmount 3, which reaches size 3 and triggers onSuccess.
                        resultUrls.put(index , response.prefix + response.uri);
                        signalAmount++;
                        if (signalAmount >= mPictures.size()){
                            mListener.onSuccess(resultUrls);
                            uploadState = STATE_SUCCESS;
                        }
                    }else {
                        uploadState = STATE_FAIL;
                        mListener.onFail();
                    }
                }

            }
        });
        errorListeners.add(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only stale batches are filtered here. uploadState is not checked, so each
                // network error in the current batch calls onFail.
                if (batch != batchId){
                    return;
                }
                uploadState = STATE_FAIL;
                mListener.onFail();
            }
        });
    }

    public interface MutiUploadListener{
        /**
         * The map passed is the singleton's own resultUrls, which the next init clears, so callers
         * must copy it if they keep it.
         */
        void onSuccess(Map<Integer ,String> urls);
        void onFail();
    }

    public interface SingleUploadListener{
        void onSuccess(String url);
        void onFail();
    }

}
