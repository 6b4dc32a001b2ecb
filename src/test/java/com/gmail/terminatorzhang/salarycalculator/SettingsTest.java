/*
 * Robolectric tests of the settings tab and the add-city screen. Each edit goes through
 * Screens.enter so the field loses focus, and the result is checked in the field's text, in the
 * calculator's output or in shared preferences. Rows of listViewEdit are reached by child index,
 * which only works while all six rows are laid out. Out-of-range input must raise an alert, which
 * refusal checks, dismisses and clears so later checks see only new alerts.
 */
package com.gmail.terminatorzhang.salarycalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** Editing a city's settings and adding a city. The screen is tall enough to show all six rows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h1000dp")
public class SettingsTest {
	/**
	 * Child indexes into listViewEdit: the two base rows come first and the pension row is fourth.
	 */
	private static final int GJJ_BASE = 0, SB_BASE = 1, PENSION = 3;

	@Test
	public void editedSettingIsStoredAndUsedByTheCalculator() {
		CalculatorActivity app = Screens.start().get();
		Screens.choose(app, R.id.spinnerprovince, "上海");
		Screens.tap(app, R.id.radio1);
		assertEquals("上海", ((Spinner) app.findViewById(R.id.spinnercity)).getSelectedItem());
		// The stored start point is shown as a float string, 3500.0.
		assertEquals("3500.0", text(app, R.id.editTaxBase));
		// Six laid-out children prove every row is on screen, so box can reach each of them.
		assertEquals(6, ((ListView) app.findViewById(R.id.listViewEdit)).getChildCount());
		EditText pension = box(app, PENSION, R.id.editLeft);
		assertEquals("8.0", pension.getText().toString());
		Screens.enter(pension, "10", app.findViewById(R.id.editTaxBase));
		// Switching to 天津 and then to the calculator must keep the 上海 edit; 10% of 10000 gives
		// 1000.00.
		Screens.choose(app, R.id.spinnercity, "天津");
		Screens.tap(app, R.id.radio0);
		Screens.calculate(app, "上海", "10000");
		assertEquals("1000.00", Screens.value(app, R.string.Pension));
	}

	@Test
	public void ratesOfAHundredOrMoreAreRefusedOnBothSides() {
		CalculatorActivity app = Screens.start().get();
		Screens.choose(app, R.id.spinnerprovince, "上海");
		Screens.tap(app, R.id.radio1);
		EditText taxBase = app.findViewById(R.id.editTaxBase);
		Screens.enter(box(app, PENSION, R.id.editLeft), "100", taxBase);
		// 100 on the left side is refused with an error alert, and the field goes back to the
		// stored 8.0.
		AlertDialog dialog = refusal();
		assertEquals(app.getString(R.string.Error), shadowOf(dialog).getTitle().toString());
		assertEquals(app.getString(R.string.ValueBeyondRange), shadowOf(dialog).getMessage().toString());
		assertEquals("8.0", box(app, PENSION, R.id.editLeft).getText().toString());
		// The right side is refused at 100 too and returns to 22.0, while 99 is kept, so the bound
		// lies between 99 and 100.
		Screens.enter(box(app, PENSION, R.id.editRight), "100", taxBase);
		refusal();
		assertEquals("22.0", box(app, PENSION, R.id.editRight).getText().toString());
		Screens.enter(box(app, PENSION, R.id.editRight), "99", taxBase);
		assertEquals("99.0", box(app, PENSION, R.id.editRight).getText().toString());
		// The base rows have no bound.
		Screens.enter(box(app, GJJ_BASE, R.id.editRight), "50000", taxBase);
		assertEquals("50000.0", box(app, GJJ_BASE, R.id.editRight).getText().toString());
		// Null here shows that no alert followed the refusals, which refusal's reset makes
		// checkable.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void emptiedTaxStartPointIsRefilled() {
		CalculatorActivity app = Screens.start().get();
		Screens.choose(app, R.id.spinnerprovince, "上海");
		Screens.tap(app, R.id.radio1);
		Screens.enter((EditText) app.findViewById(R.id.editTaxBase), "", box(app, PENSION, R.id.editLeft));
		// An emptied start point is filled again with the stored 3500.0 instead of being saved as
		// nothing.
		assertEquals("3500.0", text(app, R.id.editTaxBase));
	}

	/** A German device writes 3500,0; neither that nor a lone dot may stop the screens. */
	@Test
	@Config(qualifiers = "de-w320dp-h1000dp")
	public void commaLocaleAndTextWithNoNumberKeepTheValues() {
		ActivityController<CalculatorActivity> app = Screens.start();
		CalculatorActivity activity = app.get();
		Screens.choose(activity, R.id.spinnerprovince, "上海");
		Screens.tap(activity, R.id.radio1);
		EditText taxBase = activity.findViewById(R.id.editTaxBase);
		EditText pension = box(activity, PENSION, R.id.editLeft);
		// Re-entering the pension's own shown text and then entering a lone dot must leave both
		// sides at their stored 8.0 and 22.0.
		Screens.enter(pension, pension.getText().toString(), taxBase);
		Screens.enter(box(activity, PENSION, R.id.editRight), ".", taxBase);
		assertEquals("8.0 22.0", box(activity, PENSION, R.id.editLeft).getText() + " "
				+ box(activity, PENSION, R.id.editRight).getText());
		Screens.enter(taxBase, taxBase.getText().toString(), box(activity, PENSION, R.id.editLeft));
		Screens.enter(taxBase, ".", box(activity, PENSION, R.id.editLeft));
		assertEquals("3500.0", taxBase.getText().toString());
		// The add-city screen saves with its tax base field left as it was filled in.
		AddNewCityActivity screen = Screens.openAddCity(app).get();
		Screens.type(screen, R.id.newcityname, "广州");
		Screens.tap(screen, R.id.buttonSave);
		assertTrue(screen.isFinishing());
		// The -1 default would show a missing key, so 0 proves the start point was written with
		// the value 0.
		assertEquals(0f, screen.getSharedPreferences("广州", 0).getFloat("TaxStartPoint", -1), 0);
	}

	@Test
	public void newCityIsStoredChosenAndCalculated() {
		ActivityController<CalculatorActivity> app = Screens.start();
		Screens.tap(app.get(), R.id.radio1);
		ActivityController<AddNewCityActivity> add = Screens.openAddCity(app);
		AddNewCityActivity screen = add.get();
		Screens.type(screen, R.id.newcityname, "广州");
		Screens.type(screen, R.id.editTaxBase, "5000");
		// Focus moves to the name field after each box, so the row values are taken before saving.
		Screens.enter(box(screen, SB_BASE, R.id.editRight), "20000", screen.findViewById(R.id.newcityname));
		Screens.enter(box(screen, PENSION, R.id.editLeft), "8", screen.findViewById(R.id.newcityname));
		Screens.tap(screen, R.id.buttonSave);
		assertTrue(screen.isFinishing());
		// Closing the add-city screen and restarting the calculator is what lets the new city
		// become chosen in both spinners.
		Screens.back(add, app);
		assertEquals("广州", ((Spinner) app.get().findViewById(R.id.spinnercity)).getSelectedItem());
		Screens.tap(app.get(), R.id.radio0);
		assertEquals("广州", ((Spinner) app.get().findViewById(R.id.spinnerprovince)).getSelectedItem());
		Screens.calculate(app.get(), "广州", "10000");
		// 8% of 10000 is 800. 10000 - 800 - 5000 leaves 4200 to tax: 45 on the first 1500 plus 270
		// on 2700 gives 315, and 10000 - 800 - 315 = 8885.
		assertEquals("800.00", Screens.value(app.get(), R.string.Pension));
		assertEquals("315.00", Screens.value(app.get(), R.string.IncomeTax));
		assertEquals("8885.00", Screens.value(app.get(), R.string.FinalIncome));
	}

	@Test
	public void emptyOrRepeatedNameIsRefused() {
		ActivityController<CalculatorActivity> app = Screens.start();
		Screens.tap(app.get(), R.id.radio1);
		// Snapshot taken before the refused saves, to prove that they stored nothing.
		String cities = app.get().getSharedPreferences("Cities", 0).getString("CitySet", "");
		AddNewCityActivity screen = Screens.openAddCity(app).get();
		// An empty name and an existing city's name are each refused with an alert, and the screen
		// stays open.
		for (String name : new String[] {"", "上海"}) {
			Screens.type(screen, R.id.newcityname, name);
			Screens.tap(screen, R.id.buttonSave);
			refusal();
			assertFalse(screen.isFinishing());
		}
		assertEquals(cities, screen.getSharedPreferences("Cities", 0).getString("CitySet", ""));
	}

	private static EditText box(Activity activity, int row, int id) {
		// getChildAt gives null for a row that is not laid out, so this only works on the tall
		// screen.
		return ((ListView) activity.findViewById(R.id.listViewEdit)).getChildAt(row).findViewById(id);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The alert that is showing, dismissed. */
	private static AlertDialog refusal() {
		// Fails the test if no alert was shown. Reset clears the latest alert, so the next call or
		// assertNull sees only alerts raised afterwards.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.dismiss();
		ShadowAlertDialog.reset();
		return dialog;
	}
}
