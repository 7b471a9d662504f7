/*
 * Loads thumbnails asynchronously with six worker threads that share one unbounded blocking queue
 * of ImageRequests. Results return through a LoaderResultHandler bound to the thread that built
 * the loader. A request is loaded and applied only while its view's tag is the same Long object as
 * its id. stop clears running and queues one empty request per worker, which wakes any thread
 * blocked in take.
 */
package com.prisania.util;

import android.os.Handler;
import android.widget.ImageView;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class ThumbnailLoader {
	/**
	 * Read by every worker after each take, and again before posting a result.
	 */
	boolean running = true;
	private final int threadCount = 6;
	BlockingQueue queue;
	private Thread[] workers;
	Handler resultHandler;
	/**
	 * When set, workers fetch MICRO_KIND thumbnails and skip MINI_KIND requests.
	 */
	boolean microMode;

	public ThumbnailLoader() {

		queue = new LinkedBlockingQueue();
		workers = new Thread[threadCount];

		for (int i = 0; i < threadCount; i++) {
			workers[i] = new Thread(new LoaderWorker(this));
			workers[i].start();
		}

		resultHandler = new LoaderResultHandler(this);
	}

	public void stop() {
		this.running = false;
		// One empty request per thread, so each worker blocked in take wakes and sees running is
		// false.
		for (int i = 0; i < threadCount; i++) {
			ImageRequest request = new ImageRequest();
			queue.offer(request);
		}
	}

	public void requestThumbnail(ImageView view, Long id, int pos, int size,
			int rotation, int kind) {
		
		ImageRequest requset = new ImageRequest();
		requset.setView(view);
		requset.setImageId(id);
		requset.setPosition(pos);
		requset.setSize(size);
		requset.setRotation(rotation);
		requset.setKind(kind);

		// offer always succeeds on an unbounded LinkedBlockingQueue.
		queue.offer(requset);
	}

	public void setMicroMode(boolean microMode) {
		this.microMode = microMode;
	}

}
