/*
 * Runs registered daily tasks once per calendar day while the server is up. On server start it
 * records the data directory, loads EconomySavedData from the overworld and starts a one-thread
 * timer that checks the saved day every two seconds. When the saved day is missing or earlier than
 * today, it hands work to the server thread. That work runs the tasks added through addDailyTask
 * in the order they were added, then stores the new day. Stopping the server cancels the timer and
 * shuts the executor down.
 */
package com.syveza.sweconm.server;

import com.syveza.sweconm.ModRef;
import com.syveza.sweconm.data.EconomySavedData;

import java.io.File;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;

public class ServerManager {

    private File dataDirectory;
    private ScheduledExecutorService executor;
    private ScheduledFuture<?> future;

    private List<Runnable> dailyTasks; // Daily Tasks

    public void addDailyTask(Runnable task) {
        if (dailyTasks == null) {
            dailyTasks = new ArrayList<>();
        }
        dailyTasks.add(task);
    }

    public File getDataDirectory() {
        return this.dataDirectory;
    }

    @SubscribeEvent
    public void onServerStart(final ServerStartedEvent event) {
        // getDataDirectory returns null until this handler has run.
        this.dataDirectory = event.getServer().getFile("sweconm").toFile();

        EconomySavedData savedData = EconomySavedData.get(event.getServer().overworld());

        // Daily tasks!
        executor = Executors.newScheduledThreadPool(1);
        // The first check runs at once (zero delay), then every two seconds on the executor
        // thread. Only the date check happens there; the tasks themselves run on the server thread
        // through executeIfPossible.
        future = executor.scheduleAtFixedRate(() -> {
            if (savedData.getCurrentDay() == null || LocalDate.now().isAfter(savedData.getCurrentDay())) {
                ModRef.LOGGER.info("Running Daily Tasks");
                event.getServer().executeIfPossible(() -> {
                    // A check made again before this ran queued it twice; the second finds the day
                    // already updated.
                    if (savedData.getCurrentDay() != null && !LocalDate.now().isAfter(savedData.getCurrentDay())) {
                        return;
                    }
                    // Tasks run before the day is recorded, so if one throws, updateCurrentDay is
                    // not reached on that pass.
                    dailyTasks.forEach(Runnable::run);
                    savedData.updateCurrentDay();
                });
            }
        }, 0, 2, TimeUnit.SECONDS);
    }

    @SubscribeEvent
    public void onServerStopped(final ServerStoppingEvent event) {
        // cancel(true) interrupts a check that is in progress, and shutdown stops the executor
        // from taking further work.
        future.cancel(true);
        executor.shutdown();
    }
}
