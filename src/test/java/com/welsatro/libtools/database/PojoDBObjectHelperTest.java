/*
 * Runs PojoDBObjectHelper's static create, read, update and delete calls against a notes table
 * under Robolectric. NoteDB supplies the table name, the id where clause, the content values and
 * the cursor conversion that each helper call relies on. Later tests check how SimplePojoDBObject
 * and MultiAccessPojoDBObject pair open with close, and what happens when the open helper class
 * cannot be constructed. The assertions on exact row lists expect the table to be empty when each
 * test begins.
 */
package com.welsatro.libtools.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.welsatro.libtools.exception.DBPojoException;
import com.welsatro.libtools.helpers.QueryBuilderHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PojoDBObjectHelperTest {

	/** The caller's open helper: public, with the no-argument constructor the library needs. */
	public static class NotesOpenHelper extends SQLiteOpenHelper {
		public NotesOpenHelper() {
			super(RuntimeEnvironment.getApplication(), "notes.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// _id is a TEXT primary key, so createOrUpdate with an existing id leaves the row
			// count unchanged; date and done are INTEGER columns filled through SQLiteDBConverter.
			db.execSQL("CREATE TABLE notes (_id TEXT PRIMARY KEY, text TEXT, date INTEGER, done INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	static class Note {
		final String id;
		final String text;
		final Date date;
		final boolean done;

		Note(String id, String text, Date date, boolean done) {
			this.id = id;
			this.text = text;
			this.date = date;
			this.done = done;
		}
	}

	/**
	 * createContentValues and prepareInsertHelper write the same four columns, and convertToPojo
	 * reads them back by name, failing through getColumnIndexOrThrow if one is absent.
	 */
	static class NoteDB extends SimplePojoDBObject<Note> {
		NoteDB(Class<? extends SQLiteOpenHelper> cls) {
			super(RuntimeEnvironment.getApplication(), "notes", cls);
		}

		@Override
		public ContentValues createContentValues(Note pojo) {
			ContentValues cv = new ContentValues();
			cv.put("_id", pojo.id);
			cv.put("text", pojo.text);
			cv.put("date", SQLiteDBConverter.setDate(pojo.date));
			// A true value reads back under the constraint "1" and false under "0", as
			// readsByIdColumnsAndSearchWords shows.
			cv.put("done", SQLiteDBConverter.setBool(pojo.done));
			return cv;
		}

		@Override
		public void prepareInsertHelper(DatabaseUtils.InsertHelper ih, Note pojo) {
			ih.bind(ih.getColumnIndex("_id"), pojo.id);
			ih.bind(ih.getColumnIndex("text"), pojo.text);
			ih.bind(ih.getColumnIndex("date"), SQLiteDBConverter.setDate(pojo.date));
			ih.bind(ih.getColumnIndex("done"), SQLiteDBConverter.setBool(pojo.done));
		}

		@Override
		public String[] getIdWhereArgs(Note pojo) {
			// One argument for the single ? in getIdWhereClause; the helper pairs the two to find
			// a pojo's row.
			return new String[] { pojo.id };
		}

		@Override
		public String getIdWhereClause() {
			return "_id = ?";
		}

		@Override
		public Note convertToPojo(Cursor cursor) {
			return new Note(cursor.getString(cursor.getColumnIndexOrThrow("_id")),
					cursor.getString(cursor.getColumnIndexOrThrow("text")),
					SQLiteDBConverter.getDate(cursor, cursor.getColumnIndexOrThrow("date")),
					SQLiteDBConverter.getBool(cursor, cursor.getColumnIndexOrThrow("done")));
		}
	}

	private final NoteDB db = new NoteDB(NotesOpenHelper.class);

	/**
	 * Reads through fetchById so each check also covers the id lookup; the date is compared in
	 * milliseconds.
	 */
	private void assertNote(String id, String text, long date, boolean done) {
		Note note = PojoDBObjectHelper.fetchById(db, id);
		assertEquals(text, note.text);
		assertEquals(new Date(date), note.date);
		assertEquals(done, note.done);
	}

	private static List<String> ids(List<Note> notes) {
		List<String> ids = new ArrayList<String>();
		for (Note note : notes) {
			ids.add(note.id);
		}
		return ids;
	}

	private void insertThree() {
		PojoDBObjectHelper.createOrUpdate(db, new Note("N1", "buy milk", new Date(1000), false));
		PojoDBObjectHelper.createOrUpdate(db, new Note("N2", "sell bread", new Date(2000), true));
		PojoDBObjectHelper.createOrUpdate(db, new Note("N3", "milk bread", new Date(3000), false));
	}

	/**
	 * Each write form is followed by a read: createOrUpdate from a pojo and from ContentValues
	 * plus id, update of one pojo and of a list, and single or multi column updates.
	 */
	@Test
	public void storesThroughEveryWriteForm() {
		PojoDBObjectHelper.createOrUpdate(db, new Note("N1", "first", new Date(1000), false));
		PojoDBObjectHelper.createOrUpdate(db, db.createContentValues(new Note("N2", "second", new Date(2000), true)), "N2");
		assertNote("N1", "first", 1000, false);
		assertNote("N2", "second", 2000, true);

		assertEquals(1, PojoDBObjectHelper.update(db, new Note("N1", "edited", new Date(1500), true)));
		assertNote("N1", "edited", 1500, true);

		// N3 was not stored before this call, yet the count is 2 and N3 reads back, so the list
		// form also stores absent rows.
		assertEquals(2, PojoDBObjectHelper.update(db, Arrays.asList(
				new Note("N2", "replaced", new Date(2500), false), new Note("N3", "third", new Date(3000), false))));
		assertNote("N2", "replaced", 2500, false);
		assertNote("N3", "third", 3000, false);

		assertEquals(1, PojoDBObjectHelper.updateColumn(db, "text", "renamed", "N3"));
		assertEquals(1, PojoDBObjectHelper.updateColumn(db, "done", true, "N3"));
		// Sets date to 5000 only where both _id and text match; the Double lands in the INTEGER
		// column and reads back as 5000 ms.
		assertEquals(1, PojoDBObjectHelper.updateColumns(db, new String[] { "date" }, new Double[] { 5000d },
				new String[] { "_id", "text" }, new String[] { "N3", "renamed" }));
		assertNote("N3", "renamed", 5000, true);
		assertEquals(3, PojoDBObjectHelper.fetchAllInList(db).size());
	}

	@Test
	public void readsByIdColumnsAndSearchWords() {
		insertThree();
		// Rows come back in the order they were inserted.
		assertEquals(Arrays.asList("N1", "N2", "N3"), ids(PojoDBObjectHelper.fetchAllInList(db)));
		assertNote("N2", "sell bread", 2000, true);
		assertEquals(Arrays.asList("N2"), ids(PojoDBObjectHelper.fetchByColumnConstraint(db, "done", "1")));
		// Both constraints must hold: N1 is also not done, but its text differs, so only N3
		// matches.
		assertEquals(Arrays.asList("N3"), ids(PojoDBObjectHelper.fetchByColumnConstraints(db,
				new String[] { "done", "text" }, new String[] { "0", "milk bread" })));

		// Each word must match at least one listed column, ignoring case: MILK hits N1 and N3, n1
		// hits only N1's id, so N1 alone remains.
		String where = QueryBuilderHelper.splitSearchConditionWords(new String[] { "_id", "text" }, "MILK n1");
		assertEquals(Arrays.asList("N1"), ids(PojoDBObjectHelper.fetchByCustomQuery(db,
				"SELECT * FROM notes WHERE " + where, null)));
	}

	@Test
	public void searchWordWithAQuoteStaysInsideItsLiteral() {
		insertThree();
		PojoDBObjectHelper.createOrUpdate(db, new Note("Q1", "it's milk", new Date(1000), false));
		// The apostrophe must be escaped inside its SQL literal or the query would break; only Q1
		// contains it.
		String where = QueryBuilderHelper.splitSearchConditionWords("text", "it's");
		assertEquals(Arrays.asList("Q1"), ids(PojoDBObjectHelper.fetchByCustomQuery(db,
				"SELECT * FROM notes WHERE " + where, null)));
	}

	@Test
	public void deletesOneThenAll() {
		insertThree();
		assertEquals(1, PojoDBObjectHelper.delete(db, "_id = ?", new String[] { "N1" }));
		assertEquals(Arrays.asList("N2", "N3"), ids(PojoDBObjectHelper.fetchAllInList(db)));
		assertTrue(PojoDBObjectHelper.deleteAll(db));
		assertTrue(PojoDBObjectHelper.fetchAllInList(db).isEmpty());
		// deleteAll returns true after removing rows and false on the already empty table.
		assertFalse(PojoDBObjectHelper.deleteAll(db));
	}

	@Test
	public void createOrUpdateUpdatesAnExistingIdAndFetchByIdMissesGiveNull() {
		insertThree();
		// N1 already exists, so createOrUpdate updates it and returns 1 affected row; the total
		// stays 3.
		assertEquals(1, PojoDBObjectHelper.createOrUpdate(db, new Note("N1", "again", new Date(1000), true)));
		assertEquals(1, PojoDBObjectHelper.createOrUpdate(db,
				db.createContentValues(new Note("N2", "once more", new Date(2000), false)), "N2"));
		assertNote("N1", "again", 1000, true);
		assertNote("N2", "once more", 2000, false);
		assertEquals(3, PojoDBObjectHelper.fetchAllInList(db).size());
		// A missing id yields null rather than an exception.
		assertNull(PojoDBObjectHelper.fetchById(db, "N9"));
	}

	@Test
	public void returnedCursorsReadPastTheirFirstWindowUntilClosed() {
		// three rows of about 1 MB each do not fit in one 2 MB cursor window
		char[] big = new char[1000000];
		// Each row's text is one million characters, so reaching B2 and B3 needs later windows.
		Arrays.fill(big, 'x');
		for (String id : new String[] { "B1", "B2", "B3" }) {
			PojoDBObjectHelper.createOrUpdate(db, new Note(id, new String(big), new Date(0), false));
		}
		for (Cursor cursor : new Cursor[] { PojoDBObjectHelper.fetchCursorAllInList(db),
				PojoDBObjectHelper.fetchCursorByCustomQuery(db, "SELECT * FROM notes", null) }) {
			assertEquals(Arrays.asList("B1", "B2", "B3"), ids(PojoDBObjectHelper.convertToPojoList(db, cursor)));
			cursor.close();
		}
		// After both cursors are closed, one open followed by one close leaves the database shut.
		SQLiteDatabase released = db.open();
		db.close();
		assertFalse(released.isOpen());
	}

	@Test
	public void simpleObjectSharesOneDatabaseUntilTheLastClose() {
		SQLiteDatabase outer = db.open();
		// Both opens return the same instance; the first close leaves it open and only the second,
		// matching the second open, shuts it.
		assertSame(outer, db.open());
		db.close();
		assertTrue(outer.isOpen());
		db.close();
		assertFalse(outer.isOpen());
	}

	@Test
	public void multiAccessObjectClosesTheMostRecent() {
		// The pojo callbacks are stubs because this test only opens and closes.
		MultiAccessPojoDBObject<Note> multi = new MultiAccessPojoDBObject<Note>(RuntimeEnvironment.getApplication(),
				"notes", NotesOpenHelper.class) {
			public ContentValues createContentValues(Note pojo) { return null; }
			public void prepareInsertHelper(DatabaseUtils.InsertHelper ih, Note pojo) { }
			public String[] getIdWhereArgs(Note pojo) { return null; }
			public String getIdWhereClause() { return null; }
			public Note convertToPojo(Cursor cursor) { return null; }
		};
		SQLiteDatabase first = multi.open();
		SQLiteDatabase second = multi.open();
		// Each open returns its own database, and each close shuts the most recently opened one
		// first.
		assertNotSame(first, second);
		multi.close();
		assertFalse(second.isOpen());
		assertTrue(first.isOpen());
		multi.close();
		assertFalse(first.isOpen());
	}

	@Test
	public void openHelperWithoutPublicNoArgumentConstructorFails() {
		// SQLiteOpenHelper is abstract and has no public no-argument constructor; the lambda
		// covers both construction and open, and DBPojoException must come from one of them.
		assertThrows(DBPojoException.class, () -> new NoteDB(SQLiteOpenHelper.class).open());
	}
}
