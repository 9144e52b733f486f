/*
 * Binds each cursor row by parsing it into a UserTO and showing its name. Deleting a row removes
 * the account by mid and swaps in a fresh cursor of all accounts. It then broadcasts
 * com.vellalin.delaccount with USERNAME to any receiver registered for that action.
 */
package com.vellalin.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.vellalin.db.DatabaseUtil;
import com.vellalin.to.UserTO;
import com.vellalin.utils.ResourceUtil;

/**
 * The saved accounts, a row each (mg_item) with a control that deletes the account.
 */
public class UserAdapter extends CursorAdapter {

	public UserAdapter(Context context, Cursor cursor) {
		// false turns off auto-requery, so the list changes only when changeCursor is called, as
		// the delete does.
		super(context, cursor, false);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "mg_item"),
				parent, false);
	}

	@Override
	public void bindView(View view, final Context context, Cursor cursor) {
		final UserTO user = DatabaseUtil.getInstance(context).parseUserTO(cursor);
		TextView name = (TextView) view.findViewById(ResourceUtil.getId(context,
				"mg_adapter_item_textview"));
		name.setText(user.userName);
		view.findViewById(ResourceUtil.getId(context, "mg_adaper_item_delete"))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						DatabaseUtil.getInstance(context).deleteUser(user.mid);
						// changeCursor also closes the old cursor, so the adapter owns each cursor
						// it is given.
						changeCursor(DatabaseUtil.getInstance(context).getAllUserCursor());
						Intent intent = new Intent("com.vellalin.delaccount");
						intent.putExtra("USERNAME", user.userName);
						context.sendBroadcast(intent);
					}
				});
	}
}
