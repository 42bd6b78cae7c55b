/*
 * Downloads URLs to local files on a pool of five worker threads and reports progress and the
 * outcome to each caller's listener. Each download runs as a DownloadTask. The task makes sure the
 * parent folder exists, sends a GET through this manager's own HttpClientProxy, and streams the
 * body to the file in 1024-byte reads. Workers never call the listener directly. Instead they post
 * PROGRESS, SUCCESS or FAILED messages carrying the task to InternalHandler, which makes the
 * listener call on the thread that ran onInit. onInit must run before download, and onExit stops
 * new downloads and closes the connection pool.
 */
package com.talbevia.app.manager;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.talbevia.app.http.HttpClientProxy;
import com.talbevia.app.http.HttpResponseProxy;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpStatus;

public class DownloadManager implements BaseManager {

    private static final String TAG = "DownloadManager";

    private static final int MAX_THREADS = 5;

    /**
     * Size in bytes of each read. One PROGRESS message is posted per read, so a 10 KB file posts
     * about ten of them.
     */
    private static final int READ_LENGTH = 1024;

    /**
     * Values for Message.what. Each message's obj is the DownloadTask it concerns.
     */
    private static final int PROGRESS = 1;

    private static final int SUCCESS = 2;

    private static final int FAILED = 3;

    private HttpClientProxy mHttpClientProxy;

    private ExecutorService mExecutorService;

    private InternalHandler mHandler;

    /**
     * Built in onInit with no explicit Looper, so it runs on that thread's Looper, and that thread
     * must have one. Each message becomes a listener call on the task in msg.obj.
     */
    private static class InternalHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            DownloadTask task = (DownloadTask) msg.obj;
            switch (msg.what) {
            case PROGRESS:
                Bundle bundle = msg.getData();
                // The worker filled this Bundle. total_size is the response's declared length, so
                // it is negative when unknown and 0 without a body.
                task.dispatchProgress(bundle.getLong("current_size"),
                        bundle.getLong("total_size"));
                break;
            case SUCCESS:
                task.dispatchSuccess();
                break;
            case FAILED:
                task.dispatchFailed();
                break;
            }
        }
    }

    /**
     * For each task that runs, onFinished fires once: with true after the file is written, or with
     * false on any failure.
     */
    public interface IDownloadListener {
        public void onFinished(boolean isSuccess, String url, String filePath);

        public void onProgress(String url, long downloadedSize, long totalSize);
    }

    @Override
    public void onInit() {
        mHttpClientProxy = new HttpClientProxy();
        mExecutorService = Executors.newFixedThreadPool(MAX_THREADS);
        mHandler = new InternalHandler();
    }

    @Override
    public void onExit() {
        // The executor stops taking new tasks but lets queued and running ones go on. The
        // connection pool is then shut down at once, without waiting for those tasks.
        mExecutorService.shutdown();
        mHttpClientProxy.shutdown();
    }

    /**
     * Queues the task and returns at once; results arrive through listener. After onExit, execute
     * throws RejectedExecutionException.
     */
    public void download(String url, String filePath, IDownloadListener listener) {
        DownloadTask task = new DownloadTask(url, filePath, listener);
        mExecutorService.execute(task);
    }

    /**
     * An inner class, so it can reach the manager's mHandler and mHttpClientProxy.
     */
    private class DownloadTask implements Runnable {
        private String mUrl;

        private String mFilePath;

        private IDownloadListener mListener;

        public DownloadTask(String url, String filePath, IDownloadListener listener) {
            this.mUrl = url;
            this.mFilePath = filePath;
            this.mListener = listener;
        }

        public void dispatchSuccess() {
            mListener.onFinished(true, mUrl, mFilePath);
        }

        public void dispatchFailed() {
            mListener.onFinished(false, mUrl, mFilePath);
        }

        public void dispatchProgress(long currentSize, long totalSize) {
            mListener.onProgress(mUrl, currentSize, totalSize);
        }

        @Override
        public void run() {
            // The folder is everything before the last '/'. For "/sdcard/app/a.apk" it is
            // "/sdcard/app".
            int lastIndex = mFilePath.lastIndexOf("/");
            String folder = mFilePath.substring(0, lastIndex);
            File folderFile = new File(folder);

            // If the folder can't be created, the task reports FAILED before any request is sent.
            if (!folderFile.exists()) {
                boolean isMade = folderFile.mkdirs();
                if (!isMade) {
                    mHandler.obtainMessage(FAILED, this).sendToTarget();
                    return;
                }
            }

            // Fails when the path's parent exists but is a regular file.
            if (!folderFile.isDirectory()) {
                mHandler.obtainMessage(FAILED, this).sendToTarget();
                return;
            }

            try {
                HttpResponseProxy response = mHttpClientProxy.sendGetRequest(mUrl);
                int statusCode = response.getStatusCode();
                // Any status other than 200 becomes an exception, so it takes the same FAILED path
                // as a network error and the body is never read.
                if (statusCode != HttpStatus.SC_OK) {
                    throw new Exception("StatusCode : " + statusCode);
                } else {
                    long totalSize = response.getContentLength();
                    InputStream is = response.asStream();
                    // The false argument opens the file in overwrite mode, so an existing file is
                    // truncated.
                    FileOutputStream fos = new FileOutputStream(mFilePath, false);
                    long currentSize = 0;
                    int len = -1;
                    byte[] buffer = new byte[READ_LENGTH];
                    // Each chunk posts the running total. For example, after three full reads
                    // current_size is 3 * 1024 = 3072.
                    while ((len = is.read(buffer)) > 0) {
                        fos.write(buffer, 0, len);
                        currentSize += len;
                        Message message = mHandler.obtainMessage(PROGRESS, this);
                        Bundle b = message.getData();
                        b.putLong("current_size", currentSize);
                        b.putLong("total_size", totalSize);
                        message.sendToTarget();
                    }
                    // SUCCESS is posted only after the file is flushed and closed, so the listener
                    // sees the complete file.
                    fos.flush();
                    fos.close();
                    is.close();
                    mHandler.obtainMessage(SUCCESS, this).sendToTarget();
                }
            } catch (Exception e) {
                // Any failure after the folder checks, including a bad status, is logged with the
                // URL and reported as FAILED.
                Log.e(TAG, e.toString() + "url : " + mUrl);
                mHandler.obtainMessage(FAILED, this).sendToTarget();
            }
        }
    }
}
