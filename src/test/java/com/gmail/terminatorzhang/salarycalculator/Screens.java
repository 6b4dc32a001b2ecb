/*
 * Test helpers that drive CalculatorActivity and AddNewCityActivity through their real views and
 * read back the result list as row maps. Every step that can post work, such as starting, tapping,
 * choosing or entering, runs the main looper until idle afterwards, so callers see the settled
 * screen. type alone does not idle, so a later tap or idle settles it. openAddCity and back follow
 * the lifecycle order the host would use, pausing the calculator behind the add-city screen and
 * restarting it afterwards.
 */
package com.gmail.terminatorzhang.salarycalculator;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Drives the app's screens the way a person would, from the app's own start. */
final class Screens {
	/**
	 * Holds only static helpers; no instances.
	 */
	private Screens() {
	}

	static ActivityController<CalculatorActivity> start() {
		// setup runs create, start, post-create, resume and visible; the idle then runs anything
		// those posted, such as fragment transactions.
		ActivityController<CalculatorActivity> app = Robolectric.buildActivity(CalculatorActivity.class).setup();
		idle();
		return app;
	}

	static void idle() {
		// Runs every task queued on the main looper now, including ones posted while running.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void tap(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	static void choose(Activity activity, int spinnerId, String item) {
		Spinner spinner = activity.findViewById(spinnerId);
		for (int i = 0; i < spinner.getCount(); i++) {
			if (item.equals(spinner.getItemAtPosition(i))) {
				// Selects without animation; the idle that follows lets the selection callback and
				// anything it posts run.
				spinner.setSelection(i, false);
				idle();
				return;
			}
		}
		// Fails the test with the whole list when the entry is missing, rather than leaving the
		// old selection in place.
		throw new AssertionError(item + " is not in " + items(spinner));
	}

	static List<Object> items(Spinner spinner) {
		List<Object> items = new ArrayList<Object>();
		for (int i = 0; i < spinner.getCount(); i++)
			items.add(spinner.getItemAtPosition(i));
		return items;
	}

	/** Picks a city, types a salary and presses calculate. */
	static void calculate(Activity activity, String city, String salary) {
		// The city is chosen before the salary is typed, and the tap comes last so the calculation
		// reads both.
		choose(activity, R.id.spinnerprovince, city);
		type(activity, R.id.editPreTaxSalary, salary);
		tap(activity, R.id.buttonCalSalary);
	}

	@SuppressWarnings("unchecked")
	static List<Map<String, String>> rows(Activity activity) {
		ListView list = activity.findViewById(R.id.listViewDetail);
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			rows.add((Map<String, String>) list.getAdapter().getItem(i));
		return rows;
	}

	/** The row whose first column is the given string resource. */
	static Map<String, String> row(Activity activity, int nameId) {
		String name = activity.getString(nameId);
		// Returns the first row whose Detail column matches, and fails the test when no row does.
		for (Map<String, String> row : rows(activity))
			if (name.equals(row.get("Detail")))
				return row;
		throw new AssertionError("no row " + name);
	}

	static String value(Activity activity, int nameId) {
		return row(activity, nameId).get("Value");
	}

	static Object content(CalculatorActivity app) {
		return app.getSupportFragmentManager().findFragmentById(R.id.contentlayout);
	}

	/**
	 * Chooses the settings spinner's last entry and starts the screen its intent resolves to
	 * through the manifest, as the host would, with the app's screen paused behind it.
	 */
	static ActivityController<AddNewCityActivity> openAddCity(ActivityController<CalculatorActivity> app) {
		CalculatorActivity activity = app.get();
		choose(activity, R.id.spinnercity, activity.getString(R.string.AddNewCity));
		// Robolectric does not launch the intent; this only takes the one the activity asked to
		// start.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// Resolving through the package manager checks that the manifest routes the intent to the
		// add-city screen.
		ResolveInfo target = activity.getPackageManager().resolveActivity(intent, 0);
		// Pausing and stopping the calculator before the new screen starts matches a real launch.
		app.pause().stop();
		assertEquals(AddNewCityActivity.class.getName(), target.activityInfo.name);
		// The add-city screen is built with the same intent, so it sees whatever extras the
		// calculator put in it.
		ActivityController<AddNewCityActivity> add = Robolectric.buildActivity(AddNewCityActivity.class, intent).setup();
		idle();
		return add;
	}

	/** Closes the add-city screen and brings the app's screen back. */
	static void back(ActivityController<AddNewCityActivity> add, ActivityController<CalculatorActivity> app) {
		add.pause().stop().destroy();
		// restart then resume runs onRestart, onStart and onResume, which is where the calculator
		// can notice the new city.
		app.restart().resume();
		idle();
	}

	/** Puts focus in a field, types, then moves focus on so that the field's value is taken. */
	static void enter(EditText field, String text, View next) {
		field.requestFocus();
		field.setText(text);
		// next must be a different focusable view, or focus does not move and the field keeps its
		// edit untaken.
		next.requestFocus();
		idle();
	}
}
