/*
 * Stand-in for the device's contacts (there is no contacts provider under Robolectric): contacts,
 * their phone numbers and e-mail addresses in an in-memory SQLite database, queried as the system's
 * provider is, by its content URIs with selections on contact_id.
 */
package standin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.List;

public class ContactsProvider extends ContentProvider {
	/** The cursors that queries have handed out, to see whether the app closes them. */
	public static final List<Cursor> cursors = new ArrayList<>();
	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		cursors.clear();
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT)");
		db.execSQL("CREATE TABLE phones (_id INTEGER PRIMARY KEY, contact_id INTEGER, data1 TEXT)");
		db.execSQL("CREATE TABLE emails (_id INTEGER PRIMARY KEY, contact_id INTEGER, data1 TEXT)");
		return true;
	}

	private static String table(Uri uri) {
		if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
			return "contacts";
		} else if (uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI)) {
			return "phones";
		} else if (uri.equals(ContactsContract.CommonDataKinds.Email.CONTENT_URI)) {
			return "emails";
		}
		// Here a URI with an appended id throws; the system provider serves it.
		throw new IllegalArgumentException("unknown uri " + uri);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		Cursor cursor = db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
		cursors.add(cursor);
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return Uri.withAppendedPath(uri, String.valueOf(db.insert(table(uri), null, values)));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return db.update(table(uri), values, selection, selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return db.delete(table(uri), selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		// Null for every URI, unlike the system provider, which returns MIME types.
		return null;
	}

	/** Adds a contact with its phone numbers and e-mail addresses through the resolver. */
	public static void add(android.content.ContentResolver resolver, String name, String phone, String email) {
		ContentValues contact = new ContentValues();
		contact.put("display_name", name);
		String id = resolver.insert(ContactsContract.Contacts.CONTENT_URI, contact).getLastPathSegment();
		ContentValues number = new ContentValues();
		number.put("contact_id", id);
		number.put("data1", phone);
		resolver.insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, number);
		ContentValues address = new ContentValues();
		address.put("contact_id", id);
		address.put("data1", email);
		resolver.insert(ContactsContract.CommonDataKinds.Email.CONTENT_URI, address);
	}
}
