/* Replacement of the IM SDK's UI kit (io.rong.imkit, not served by any registry), written from the app's calls. */
package io.rong.imkit.emoticon;

import android.content.Context;
import android.text.Editable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The emoji tab: a grid of the AndroidEmoji list and a delete key; a tap writes the emoji at the
 * cursor of the input.
 */
public class EmojiTab implements IEmoticonTab
{
    private static final String DELETE = "\u232B";

    @Override
    public String obtainTabTitle(Context context)
    {
        return AndroidEmoji.getEmojiList().get(0);
    }

    @Override
    public View obtainTabPager(final Context context, final EditText input)
    {
        final List<String> items = new ArrayList<>(AndroidEmoji.getEmojiList());
        items.add(DELETE);
        GridView grid = new GridView(context);
        grid.setNumColumns(8);
        grid.setGravity(Gravity.CENTER);
        grid.setAdapter(new ArrayAdapter<String>(context, 0, items)
        {
            @Override
            public View getView(int position, View convertView, ViewGroup parent)
            {
                TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
                view.setGravity(Gravity.CENTER);
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                view.setText(getItem(position));
                return view;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                String item = items.get(position);
                if (DELETE.equals(item))
                {
                    input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                    input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
                    return;
                }
                Editable text = input.getText();
                int start = Math.max(input.getSelectionStart(), 0);
                int end = Math.max(input.getSelectionEnd(), 0);
                text.replace(Math.min(start, end), Math.max(start, end), item);
            }
        });
        return grid;
    }
}
