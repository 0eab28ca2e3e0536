package com.ralrovex.features.reorder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.ralrovex.core.RalroVexKeyboard;
import com.ralrovex.features.editor.EditorActivity;
import com.uberfables.ralrovex.keyboard.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.emoticon.HeadingRepository;
import app.model.Heading;
import kotlin.Unit;
import reorder.ReorderCategoriesAdapter;
import reorder.ReorderTouchCallback;

/** The screen finishes itself in onCreate (the piracy check refuses); these drive its own list and menu after that. */
@RunWith(RobolectricTestRunner.class)
public class ReorderCategoriesActivityTest {

    private static final List<String> DRAGGED = List.of("Flip Off", "Shrug", "Lenny", "Joy");

    private static List<Heading> stored() {
        return new HeadingRepository(RuntimeEnvironment.getApplication()).loadHeadings(
                RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.headings));
    }

    /** The first four texts of a list's rows, after laying it out. */
    private static List<String> firstFour(RecyclerView list, int textId) {
        list.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 4000, 4000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            texts.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(textId)).getText().toString());
        }
        return texts;
    }

    /** Drags the first row onto the fourth, as ItemTouchHelper calls its callback. */
    private static ReorderCategoriesActivity openAndDrag() {
        ReorderCategoriesActivity activity = Robolectric.buildActivity(ReorderCategoriesActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        firstFour(list, R.id.txt_name);
        new ReorderTouchCallback((ReorderCategoriesAdapter) list.getAdapter()).onMove(list,
                list.findViewHolderForAdapterPosition(0), list.findViewHolderForAdapterPosition(3));
        return activity;
    }

    @Test
    public void theListShowsTheStoredOrder() {
        List<Heading> order = stored();
        order.get(0).setIndex(3);
        order.get(3).setIndex(0);
        new HeadingRepository(RuntimeEnvironment.getApplication()).replaceHeadings(order, ok -> Unit.INSTANCE);

        ReorderCategoriesActivity activity = Robolectric.buildActivity(ReorderCategoriesActivity.class).setup().get();
        assertEquals(List.of("Lenny", "Flip Off", "Shrug", "Joy"),
                firstFour(activity.findViewById(R.id.recyclerView), R.id.txt_name));
    }

    @Test
    public void draggingARowMovesIt() {
        ReorderCategoriesActivity activity = openAndDrag();
        assertEquals(DRAGGED, firstFour(activity.findViewById(R.id.recyclerView), R.id.txt_name));
    }

    @Test
    public void saveStoresTheOrderAndTheKeyboardAndTheEditorFollowIt() {
        shadowOf(openAndDrag()).clickMenuItem(R.id.mSave);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> stored = new ArrayList<>();
        for (Heading heading : stored().subList(0, 4)) {
            stored.add(heading.getName());
        }
        assertEquals(DRAGGED, stored);

        RalroVexKeyboard keyboard = Robolectric.buildService(RalroVexKeyboard.class).create().get();
        View inputView = keyboard.onCreateInputView();
        keyboard.onStartInputView(new EditorInfo(), false);
        assertEquals(DRAGGED, firstFour(inputView.findViewById(R.id.list_ralrovex_categories), R.id.keyName));

        TabLayout tabs = Robolectric.buildActivity(EditorActivity.class).setup().get().findViewById(R.id.tabLayout);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            titles.add(tabs.getTabAt(i).getText().toString());
        }
        assertEquals(List.of("Flip Off (3)", "Shrug (3)", "Lenny (3)", "Joy (4)"), titles);
    }
}
