/*
 * Runs a background thread that drains queued stat strings from DbStatService and sends them
 * through IStatUpload. add queues a row and wakes the thread once more than five rows are waiting;
 * otherwise the thread polls about every 30 seconds. start must be called once for any upload to
 * happen. terminate ends the loop, after which the thread closes the database.
 */
package com.ixmenix.utils.stat;

import android.content.Context;

import com.ixmenix.utils.LogUtils;

import java.net.URLEncoder;
import java.util.List;

public class StatService {

    //当stat表多少条数据之后开始发送
    private final static int ON_TIME_UPLOAD_COUNT = 5;

    private Context context;
    private String statDeviceStr;
    private IStatUpload iStatUpload;
    private DbStatService dbService;

    /**
     * exec clears this from any thread to cut a sleepWait short; it is volatile so the worker
     * thread sees the change.
     */
    private volatile boolean isWait = true;
    private volatile boolean isTerminate = false;
    private Thread thread;

    public StatService(Context _context, String _statDeviceStr, IStatUpload _iStatUpload) {
        context = _context;
        statDeviceStr = _statDeviceStr;
        iStatUpload = _iStatUpload;
        dbService = new DbStatService(context);
        thread = new Thread(new MyRunnable());
    }

    public void start() {
        thread.start();
    }

    public void terminate() {
        isTerminate = true;
        // A thread that was never started will not reach the close at the end of its loop, so the
        // database is closed here instead.
        if (thread.getState() == Thread.State.NEW) {
            dbService.close();
        }
    }

    public void exec() {
        isWait = false;
    }

    public void add(String content) {
        dbService.insert(content);
        long count = dbService.count();
        LogUtils.d("StatService->count=" + count);
        // With ON_TIME_UPLOAD_COUNT at 5, the sixth queued row is the first to wake the worker.
        if(count > ON_TIME_UPLOAD_COUNT) {
            this.exec();
        }
    }

    private void sleepWait() {
        try {
            // Reset before waiting, so an exec that arrived earlier is consumed and the full wait
            // runs unless exec comes again.
            isWait = true;
            //尝试等待30s,这里采用暂停，然后不断循环的方式，是为了能够在休眠的时候随时中断掉
            for (int j = 0; j < 30; j++) {
                if (!isWait || isTerminate) {
                    break;
                } else {
                    Thread.sleep(1000);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class MyRunnable implements Runnable {
        @Override
        public void run() {
            while (!isTerminate) {
                try {
                    List<String> list = dbService.get(ON_TIME_UPLOAD_COUNT);
                    if (list != null && list.size() > 0) {
                        StringBuffer sb = new StringBuffer("");
                        for (int i = 0; i < list.size(); i++) {
                            sb.append(list.get(i)).append(";");
                        }
                        // Each row is followed by a semicolon, so rows a and b become a;b; and
                        // then encode to content=a%3Bb%3B, followed by the encoded device string.
                        String data = "content=" + URLEncoder.encode(sb.toString(), "UTF-8") + "&device=" + URLEncoder.encode(statDeviceStr, "UTF-8");
                        boolean isOk = iStatUpload.upload(data);
                        if(isOk) {
                            // Only a true result deletes the batch; on false the rows keep STATUS
                            // 1 and are sent again, with newer rows, on the next pass.
                            dbService.delete();
                            //稍微停顿一下
                            Thread.sleep(1000);
                        } else {
                            //尝试等待30s,这里采用暂停，然后不断循环的方式，是为了能够在休眠的时候随时中断掉
                            sleepWait();
                        }
                    } else {
                        //尝试等待30s,这里采用暂停，然后不断循环的方式，是为了能够在休眠的时候随时中断掉
                        sleepWait();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Runs once the loop sees isTerminate, which can take up to a second of sleep or a
            // running upload.
            dbService.close();
        }
    }

}
