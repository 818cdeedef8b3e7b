package coldfusion.util;

import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.concurrent.CountDownLatch;

import org.junit.jupiter.api.Test;

/** The fixed pool of the event gateway dispatcher (EventRequestDispatcher). */
class SimpleThreadPoolTest {

    /** Two threads that wait for the pool's work to finish both return when it finishes. */
    @Test
    void everyThreadWaitingInCompleteReturnsWhenTheWorkIsDone() throws Exception {
        SimpleThreadPool pool = new SimpleThreadPool(1);
        CountDownLatch release = new CountDownLatch(1);
        pool.assign(() -> {
            try {
                release.await();
            } catch (InterruptedException e) {
            }
        });
        Thread[] waiters = { new Thread(pool::complete), new Thread(pool::complete) };
        for (Thread t : waiters) {
            t.setDaemon(true);
            t.start();
        }
        for (Thread t : waiters)
            while (t.getState() != Thread.State.WAITING)
                Thread.sleep(10);
        release.countDown();
        for (Thread t : waiters) {
            t.join(5000);
            assertFalse(t.isAlive(), "a thread still waits in complete()");
        }
    }
}
