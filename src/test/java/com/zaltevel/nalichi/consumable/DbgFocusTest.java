package com.zaltevel.nalichi.consumable;

import android.widget.EditText;
import com.zaltevel.nalichi.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DbgFocusTest {
	@Test
	public void t() {
		ShopSearchActivity search = Robolectric.buildActivity(ShopSearchActivity.class).setup().get();
		EditText word = (EditText) search.findViewById(R.id.et_search);
		System.out.println("DBG focus0=" + search.getCurrentFocus() + " touch=" + word.isInTouchMode() + " focusable=" + word.isFocusable() + " fitm=" + word.isFocusableInTouchMode()
				+ " shown=" + word.isShown() + " enabled=" + word.isEnabled() + " laid=" + word.isLaidOut());
		boolean r = word.requestFocus();
		android.view.View root = word.getRootView();
		System.out.println("DBG sameroot=" + (root == search.getWindow().getDecorView()) + " rootfind=" + root.findFocus() + " decorfind=" + search.getWindow().getDecorView().findFocus());
		android.view.ViewParent p = word.getParent();
		while (p instanceof android.view.ViewGroup) { System.out.println("DBG parent " + p.getClass().getSimpleName() + " focused=" + ((android.view.ViewGroup) p).getFocusedChild()); p = p.getParent(); }
		com.zaltevel.nalichi.user.LoginActivity login = Robolectric.buildActivity(com.zaltevel.nalichi.user.LoginActivity.class).setup().get();
		EditText typed = (EditText) login.findViewById(R.id.userPassword);
		System.out.println("DBG login req=" + typed.requestFocus() + " focus=" + login.getCurrentFocus());
		System.out.println("DBG req=" + r + " focus=" + search.getCurrentFocus() + " hasFocus=" + word.hasFocus());
	}
}
