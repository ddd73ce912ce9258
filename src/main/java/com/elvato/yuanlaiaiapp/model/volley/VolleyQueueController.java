/*
 * Lazily created, process-wide holder of a single Volley request queue.
 */
package com.elvato.yuanlaiaiapp.model.volley;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * 全局唯一的请求队列
 */
public class VolleyQueueController {

    private static VolleyQueueController instance;
    private final RequestQueue requestQueue;

    private VolleyQueueController(Context context) {
        // Built on the application context, so the queue does not hold on to the activity that
        // called first.
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    /**
     * synchronized keeps two simultaneous first calls from creating two queues; a context is only
     * used on the first call.
     */
    public static synchronized VolleyQueueController getInstance(Context context) {
        if (instance == null) {
            instance = new VolleyQueueController(context);
        }
        return instance;
    }

    public RequestQueue getRuquestQueue() {
        return requestQueue;
    }
}
