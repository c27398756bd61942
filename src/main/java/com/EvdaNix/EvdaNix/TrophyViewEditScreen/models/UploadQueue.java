/*
 * Keeps trophies waiting to upload in an in-memory first-in, first-out queue. `restoreState`
 * appends the database's pending trophies after any entries already queued, so calling it twice
 * queues the same rows twice. `getNextTrophyToUpload` takes from the head of the queue, and
 * `getState` returns the live queue itself, so changes a caller makes to it affect this queue.
 */
package com.EvdaNix.EvdaNix.TrophyViewEditScreen.models;

import android.content.Context;

import com.EvdaNix.EvdaNix.core.models.Database;

import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Queue;

public class UploadQueue {
    private Queue<Trophy> trophyQueue;

    public UploadQueue() {
        trophyQueue = new LinkedList<>();
    }

    public void addToQueue(Trophy trophy) {
        trophyQueue.add(trophy);
    }

    public Trophy getNextTrophyToUpload() {
        System.out.println("getnext trophy called = ");
        Trophy trophy = null;
        // `remove` throws on an empty queue; the exception is caught, so callers get null instead
        // and must check for it.
        try {
            trophy = trophyQueue.remove();
        } catch (NoSuchElementException e) {
            // empty queue: return null
        }
        return trophy;
    }

    public void restoreState(Context context) throws SQLException {
        // Throws SQLException before anything is added, so a failed read leaves the queue as it
        // was.
        List<Trophy> queueList = Database.getMyDatabase(context).getPendingTrophies();
        trophyQueue.addAll(queueList);
    }

    public Queue<Trophy> getState() {
        return trophyQueue;
    }
}
