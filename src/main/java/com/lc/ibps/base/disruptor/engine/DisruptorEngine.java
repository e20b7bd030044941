/*
 * Runs submitted jobs one at a time on a single background daemon thread, through an LMAX
 * Disruptor ring of 1024 slots. publishEvent puts a job into the next slot; the handler restores
 * the job's logging context, runs the job, logs any failure, then clears the context and the slot.
 * Spring calls start after construction and shutdown when the context closes, and start must have
 * run before anything is published.
 */
package com.lc.ibps.base.disruptor.engine;

import com.lc.ibps.base.disruptor.model.DisruptorModel;
import com.lmax.disruptor.dsl.Disruptor;
import com.lmax.disruptor.util.DaemonThreadFactory;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;
import org.springframework.stereotype.Component;

@Component
public class DisruptorEngine {
	private static final Logger LOGGER = LoggerFactory.getLogger(DisruptorEngine.class);

	private Disruptor<Event> disruptor;

	private static class Event {
		DisruptorModel<?> model;
	}

	@PostConstruct
	public void start() {
		// The ring size must be a power of two; once all 1024 slots hold unprocessed jobs,
		// publishEvent waits until the handler frees one.
		disruptor = new Disruptor<>(Event::new, 1024, DaemonThreadFactory.INSTANCE);
		disruptor.handleEventsWith((event, sequence, endOfBatch) -> {
			run(event.model);
			// Dropping the reference lets a finished job and its input be garbage collected while
			// the slot waits to be reused.
			event.model = null;
		});
		disruptor.start();
	}

	@PreDestroy
	public void shutdown() {
		// Waits until every published job has been processed, then halts the handler thread.
		disruptor.shutdown();
	}

	public void publishEvent(DisruptorModel<?> model) {
		disruptor.getRingBuffer().publishEvent((event, sequence, m) -> event.model = m, model);
	}

	private static <T> void run(DisruptorModel<T> model) {
		if (model.getContext() != null) {
			// Jobs run on the engine's thread, so the publisher's MDC values reach the job's log
			// lines only through this copy.
			MDC.setContextMap(model.getContext());
		}
		try {
			model.getExecution().apply(model.getExecutionInput());
		} catch (Exception e) {
			// Logged only, so that the events after it still run.
			LOGGER.error("Disruptor event failed", e);
		} finally {
			// Clearing keeps one job's context out of the next job's logs, which matters when the
			// next job carries no context.
			MDC.clear();
		}
	}
}
