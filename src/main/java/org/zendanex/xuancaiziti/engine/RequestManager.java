/*
 * Runs queued requests one at a time on a single worker thread, taken from a priority queue in
 * Request's order. Requests are queued through the shared instance from getInstance, but they only
 * run once start has been called on that thread. quit sets a flag and interrupts the blocked take
 * so the loop can exit. Callbacks run on this worker thread.
 */
package org.zendanex.xuancaiziti.engine;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class RequestManager extends Thread {

    private static AtomicInteger sequenceGenerator = new AtomicInteger();

    private static RequestManager instance;

    private volatile boolean quit = false;

    /**
     * The queue is thread-safe, so addRequest may be called from any thread while run blocks on
     * take.
     */
    private final PriorityBlockingQueue<Request> queue = new PriorityBlockingQueue<Request>();

    private RequestManager() {
    }

    public static synchronized RequestManager getInstance() {
        if (instance == null) {
            instance = new RequestManager();
        }
        return instance;
    }

    public void quit() {
        quit = true;
        interrupt();
    }

    @Override
    public void run() {
        while (true) {
            Request request = null;
            try {
                request = queue.take();
            } catch (InterruptedException e) {
                // The loop returns only when quit was set before the interrupt.
                if (quit) {
                    return;
                }
            }
            // A request cancelled while waiting is dropped without running.
            if (request.isCanceled()) {
                continue;
            }
            try {
                request.execute();
                // Cancellation is checked again after execute, so a request cancelled mid-run gets
                // neither callback.
                if (!request.isCanceled()) {
                    request.onSuccess();
                }
            } catch (RequestError error) {
                if (!request.isCanceled()) {
                    request.onError(error.getMessage());
                }
            }
        }
    }

    public void addRequest(Request request, Request.Priority priority) {
        request.setPriority(priority);
        // The sequence is set before the request is queued, since the queue compares sequences on
        // insert; successive calls get 1, 2, 3 and so on, keeping submission order within a
        // priority.
        request.setSequence(sequenceGenerator.incrementAndGet());
        queue.add(request);
    }
}
