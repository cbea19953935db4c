/*
 * Listens for the Spring context closing and then stops the given thread pool, waiting up to 30
 * seconds for its tasks.
 */
package com.fenrolor.adsp.ability.apiengine.listener;

import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextClosedEvent;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;

/**
 * Shuts the pool down when the application closes, letting the tasks already queued finish.
 */
public class ThreadGraceClosedHandler implements ApplicationListener<ContextClosedEvent> {

    private final ThreadPoolTaskExecutor executor;

    public ThreadGraceClosedHandler(ThreadPoolTaskExecutor executor) {
        this.executor = executor;
    }

    @Override
    public void onApplicationEvent(ContextClosedEvent event) {
        // Set before shutdown so the pool finishes running and queued tasks instead of
        // interrupting them; the wait is capped at 30 seconds.
        executor.setWaitForTasksToCompleteOnShutdown(true);
        executor.setAwaitTerminationSeconds(30);
        executor.shutdown();
    }
}
