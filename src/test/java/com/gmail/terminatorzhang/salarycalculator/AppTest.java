/*
 * Robolectric tests that start the real CalculatorActivity through Screens and check what a user
 * sees. They cover the three radio tabs, the fragments placed in the title and content areas, the
 * built-in cities, and the banner each screen adds. Every test starts its own activity and settles
 * the main looper after each step, so its assertions see the finished screen.
 */
package com.gmail.terminatorzhang.salarycalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.ads.AdView;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Start, tab switching, the about tab and the ad banners. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
	@Test
	public void startShowsTabsCalculatorAndBuiltInCities() {
		CalculatorActivity app = Screens.start().get();
		RadioButton calc = app.findViewById(R.id.radio0);
		assertTrue(calc.isChecked());
		assertEquals("计算器 设置 关于", calc.getText() + " " + ((RadioButton) app.findViewById(R.id.radio1)).getText()
				+ " " + ((RadioButton) app.findViewById(R.id.radio2)).getText());
		// The title area always holds the button list, whichever tab is chosen.
		assertTrue(app.getSupportFragmentManager().findFragmentById(R.id.titlelayout) instanceof ButtonlistFragment);
		assertTrue(Screens.content(app) instanceof SalaryCalculatorFragment);
		// Compared as sets, so the order the spinner lists the cities in does not matter.
		List<Object> cities = Screens.items((Spinner) app.findViewById(R.id.spinnerprovince));
		assertEquals(new HashSet<Object>(Arrays.asList("北京", "上海", "天津", "深圳")), new HashSet<Object>(cities));
		System.out.println("Started: tabs 计算器 设置 关于, calculator with cities " + cities);
	}

	@Test
	public void tabsSwapTheContentAndLeavingSettingsSavesThem() {
		CalculatorActivity app = Screens.start().get();
		Screens.tap(app, R.id.radio1);
		assertTrue(Screens.content(app) instanceof SettingFragment);
		ListView rows = app.findViewById(R.id.listViewEdit);
		// Moving focus to the first row's left field makes the tax base field lose focus, which is
		// when the settings screen takes its value.
		Screens.enter((EditText) app.findViewById(R.id.editTaxBase), "5000", rows.getChildAt(0).findViewById(R.id.editLeft));
		// Leaving the settings tab must have stored the start point, since the income tax row then
		// shows 起征点5000 for a 10000 salary.
		Screens.tap(app, R.id.radio0);
		assertTrue(Screens.content(app) instanceof SalaryCalculatorFragment);
		Screens.calculate(app, "上海", "10000");
		assertEquals("起征点5000", Screens.row(app, R.string.IncomeTax).get("Rate"));
	}

	@Test
	public void aboutTabShowsAboutScreen() {
		CalculatorActivity app = Screens.start().get();
		Screens.tap(app, R.id.radio2);
		AboutFragment about = (AboutFragment) Screens.content(app);
		// The cast assumes the about layout's root view is a single TextView.
		assertEquals("工资计算器", ((TextView) about.getView()).getText());
	}

	@Test
	public void calculatorSettingsAndAddCityEachShowABanner() {
		ActivityController<CalculatorActivity> app = Screens.start();
		assertTrue(hasBanner(app.get().findViewById(R.id.salarycalculator)));
		Screens.tap(app.get(), R.id.radio1);
		assertTrue(hasBanner(app.get().findViewById(R.id.setting)));
		// openAddCity pauses the calculator and starts the add-city screen from the intent the
		// settings spinner sent.
		assertTrue(hasBanner(Screens.openAddCity(app).get().findViewById(R.id.newcitysetting)));
	}

	/**
	 * Only direct children are checked, so a banner nested deeper would not count; the cast
	 * assumes the layout root is a ViewGroup.
	 */
	private static boolean hasBanner(View layout) {
		ViewGroup group = (ViewGroup) layout;
		for (int i = 0; i < group.getChildCount(); i++)
			if (group.getChildAt(i) instanceof AdView)
				return true;
		return false;
	}
}
