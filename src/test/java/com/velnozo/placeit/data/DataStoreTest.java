/*
 * Robolectric tests for DatabaseHelper and SharedData. Rows added with insert_tracks are found on
 * one day or across a date range, filtered by type, and deleted by id. They also supply
 * suggestions and can be matched on all five stored values. PredefinedSharedData.store seeds icon
 * colours and a "predefined" flag that SharedData reads back. Robolectric gives each test a fresh
 * application, so the database and preferences start empty.
 */
package com.velnozo.placeit.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.velnozo.placeit.temp.Tracking_Assign;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataStoreTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void rowsAreStoredFoundByDateAndDeleted() {
        DatabaseHelper db = new DatabaseHelper(context);
        assertTrue(db.insert_tracks("2018-03-05 09:05", "keys", "OP", "drawer", "key"));
        assertTrue(db.insert_tracks("2018-03-12 20:00", "happy", "Diary", "sunny", ""));
        assertTrue(db.insert_tracks("2018-03-12 21:00", "500", "spent", "food", ""));

        // Only the Diary row of 2018-03-12 matches; the spent row on the same day is excluded by
        // type.
        List<Tracking_Assign> onDay = db.getDataOn("", "2018-03-12", new String[]{"Diary"});
        assertEquals(1, onDay.size());
        assertEquals("happy", onDay.get(0).getValue());

        // The 2018-03-05 to 2018-03-11 range takes the OP row on its first day; the Diary row on
        // the 12th falls after the end.
        List<Tracking_Assign> week = db.getDataFrom("", "2018-03-05", "2018-03-11", new String[]{"OP", "Diary"});
        assertEquals(1, week.size());
        assertEquals("drawer", week.get(0).getAdditionalValue());

        // The id is read back as a number and passed as a string. Deleting the same id again
        // returns false because no row is left.
        assertTrue(db.deleteTracks(String.valueOf(week.get(0).getId())));
        assertTrue(db.getFullData("", new String[]{"OP"}).isEmpty());
        assertFalse(db.deleteTracks(String.valueOf(week.get(0).getId())));
    }

    @Test
    public void suggestionsListShortestNamesFirstThenTheirPlaces() {
        DatabaseHelper db = new DatabaseHelper(context);
        db.insert_tracks("2018-03-05 09:05", "passport", "OP", "drawer", "key");
        db.insert_tracks("2018-03-05 09:06", "keys", "OP", "bag", "key");
        db.insert_tracks("2018-03-05 09:07", "happy", "Diary", "sun", "");
        // Only the OP rows count. Their names come first, shortest first ("keys" with 4 letters,
        // then "passport" with 8), followed by their places, "bag" then "drawer". The Diary row is
        // left out by type.
        assertEquals("[keys, passport, bag, drawer]", java.util.Arrays.toString(db.getSuggestions(new String[]{"OP"})));
        assertTrue(db.checkIfExistsWithValues("2018-03-05 09:07", "happy", "Diary", "sun", ""));
        // A match needs all five values to be equal, so changing "sun" to "rain" finds nothing.
        assertFalse(db.checkIfExistsWithValues("2018-03-05 09:07", "happy", "Diary", "rain", ""));
    }

    @Test
    public void seededIconColoursAreReadBackThroughSharedData() {
        assertFalse(SharedData.get(context, "predefined"));
        PredefinedSharedData.store(context);
        assertTrue(SharedData.get(context, "predefined"));
        // Seeded keys include plain names such as ic_received_color and icon:path pairs such as
        // "ic_angry_big:path2", which holds a full ARGB colour.
        assertEquals(12, SharedData.get(context, "ic_received_color", 0));
        assertEquals(0xff00ce67, SharedData.get(context, "ic_angry_big:path2", 0));
    }
}
