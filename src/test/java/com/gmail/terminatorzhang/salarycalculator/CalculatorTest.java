/*
 * Robolectric tests of the calculator tab: choose a city, type a pre-tax salary, press calculate,
 * then read the result list through Screens.rows. The list's rows are maps with Detail, Value and
 * Rate columns, plus RateUnit and ValueUnit in landscape. Other tests check that the chosen city
 * and typed salary survive a restart or rotation, and check the tax bands, the clamping of both
 * bases, and the screen type each aspect ratio gives.
 */
package com.gmail.terminatorzhang.salarycalculator;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Calculating a salary and remembering the city and the salary. */
@RunWith(RobolectricTestRunner.class)
public class CalculatorTest {
	@Test
	public void calculateShowsEveryRowForTheChosenCity() {
		CalculatorActivity app = Screens.start().get();
		Screens.calculate(app, "上海", "10000");
		// The two bases stay 10000. Taking 700, 800, 200 and 100 from 10000 leaves 8200, and the
		// 4700 above the 3500 start point gives 385 tax, so 8200 - 385 = 7815.
		assertEquals("10000.00 10000.00 700.00 800.00 200.00 100.00 385.00 7815.00", values(app));
		assertEquals("起征点3500", Screens.row(app, R.string.IncomeTax).get("Rate"));
		assertEquals("8.0%", Screens.row(app, R.string.Pension).get("Rate"));
	}

	@Test
	@Config(qualifiers = "land")
	public void landscapeAddsTheEmployerColumns() {
		CalculatorActivity app = Screens.start().get();
		Screens.calculate(app, "上海", "10000");
		Map<String, String> pension = Screens.row(app, R.string.Pension);
		// The employer side of the pension is 22% of 10000, giving 2200.00.
		assertEquals("22.0%", pension.get("RateUnit"));
		assertEquals("2200.00", pension.get("ValueUnit"));
		ListView list = app.findViewById(R.id.listViewDetail);
		// Builds the row's view from the adapter to show that ValueUnit really reaches the
		// textValueUnit column.
		View shown = list.getAdapter().getView(Screens.rows(app).indexOf(pension), null, list);
		assertEquals("2200.00", ((TextView) shown.findViewById(R.id.textValueUnit)).getText());
	}

	@Test
	public void chosenCityIsChosenAgainOnTheNextStart() {
		ActivityController<CalculatorActivity> first = Screens.start();
		Screens.choose(first.get(), R.id.spinnerprovince, "天津");
		// The first activity is fully destroyed, so the second start can only know the city from
		// what the app stored.
		first.pause().stop().destroy();
		Spinner cities = Screens.start().get().findViewById(R.id.spinnerprovince);
		assertEquals("天津", cities.getSelectedItem());
	}

	@Test
	public void typedSalaryComesBackAfterRotation() {
		ActivityController<CalculatorActivity> app = Screens.start();
		Screens.choose(app.get(), R.id.spinnerprovince, "上海");
		Screens.type(app.get(), R.id.editPreTaxSalary, "10000");
		// "+land" adds the landscape qualifier to the current ones, and recreate then runs the
		// save and restore path of a rotation.
		RuntimeEnvironment.setQualifiers("+land");
		app.recreate();
		Screens.idle();
		assertEquals("10000", ((EditText) app.get().findViewById(R.id.editPreTaxSalary)).getText().toString());
		// A ValueUnit of 2200.00 shows the list was filled again in the landscape layout after the
		// rotation.
		assertEquals("2200.00", Screens.row(app.get(), R.string.Pension).get("ValueUnit"));
		// A calculator made anew by the tabs has no saved view state; the salary still comes back.
		Screens.tap(app.get(), R.id.radio2);
		Screens.tap(app.get(), R.id.radio0);
		assertEquals("10000", ((EditText) app.get().findViewById(R.id.editPreTaxSalary)).getText().toString());
	}

	@Test
	public void emptyOrUnreadableSalaryLeavesTheValuesBlank() {
		CalculatorActivity app = Screens.start().get();
		for (String salary : new String[] {"", "."}) {
			Screens.calculate(app, "上海", salary);
			// Eight blank values joined by single spaces give seven spaces; the salary is passed
			// as the assertion message.
			assertEquals(salary, "       ", values(app));
		}
	}

	@Test
	public void taxBandsAndTheirEdges() {
		// A city with no deductions and no start point, so the whole salary is taxed.
		SalaryCalculatorFragment.SaveOneCitySetting(RuntimeEnvironment.getApplication(), "零",
				new SalaryCalculatorFragment.CitySetting(new double[] {1e6, 0, 1e6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}));
		// Lists 零 in the stored city set, so it shows up next to the built-in cities that the
		// later 上海 case still uses.
		RuntimeEnvironment.getApplication().getSharedPreferences("Cities", 0).edit().putString("CitySet", "零|").commit();
		CalculatorActivity app = Screens.start().get();
		// Each salary sits on a band edge. 1500 at 3% gives 45, and the next 100 at 10% gives 55.
		// Reaching 4500 gives 345, and the 4500 up to 9000 at 20% gives 1245. Then 26000 at 25%
		// gives 7745, 20000 at 30% gives 13745, 25000 at 35% gives 22495 and 20000 at 45% gives
		// 31495.
		String[][] cases = {{"1500", "45.00"}, {"1600", "55.00"}, {"4500", "345.00"}, {"9000", "1245.00"},
				{"35000", "7745.00"}, {"55000", "13745.00"}, {"80000", "22495.00"}, {"100000", "31495.00"}};
		for (String[] c : cases) {
			Screens.calculate(app, "零", c[0]);
			assertEquals(c[0], c[1], Screens.value(app, R.string.IncomeTax));
		}
		// Below the start point after the deductions: no tax.
		Screens.calculate(app, "上海", "3000");
		assertEquals("0.00", Screens.value(app, R.string.IncomeTax));
	}

	@Test
	public void bothBasesAreClampedAtBothBounds() {
		CalculatorActivity app = Screens.start().get();
		// Each case gives city, salary, social security base and housing fund base. 上海 at 20000
		// hits both upper bounds, and 深圳 at 30000 hits its two different upper bounds. 深圳 at 1000
		// is raised to both lower bounds, and at 2000 only the social security base is raised.
		String[][] cases = {{"上海", "20000", "11688.00", "11688.00"}, {"深圳", "30000", "12615.00", "21025.00"},
				{"深圳", "1000", "2523.00", "1100.00"}, {"深圳", "2000", "2523.00", "2000.00"}};
		for (String[] c : cases) {
			Screens.calculate(app, c[0], c[1]);
			assertEquals(c[0] + c[1], c[2] + " " + c[3],
					Screens.value(app, R.string.SBBase) + " " + Screens.value(app, R.string.GJJBase));
		}
	}

	@Test
	public void screenTypeFollowsTheAspectRatio() {
		// Each qualifier maps to a screen type; 854x480 in landscape gives the same type as
		// 480x854, so orientation does not change it.
		String[][] cases = {{"w300dp-h400dp", "0"}, {"w320dp-h480dp", "1"}, {"w320dp-h470dp", "2"},
				{"w480dp-h854dp", "3"}, {"w300dp-h540dp", "4"}, {"w240dp-h400dp", "5"}, {"w400dp-h640dp", "6"},
				{"w360dp-h640dp", "7"}, {"w854dp-h480dp-land", "3"}};
		for (String[] c : cases) {
			RuntimeEnvironment.setQualifiers(c[0]);
			// Only create runs, so getScreenType needs nothing past onCreate.
			CalculatorActivity activity = Robolectric.buildActivity(CalculatorActivity.class).create().get();
			assertEquals(c[0], Integer.parseInt(c[1]), CalculatorActivity.getScreenType(activity));
		}
	}

	@Test
	@Config(qualifiers = "w300dp-h400dp")
	public void threeByFourScreensLeaveOutTheBaseRows() {
		CalculatorActivity app = Screens.start().get();
		Screens.calculate(app, "上海", "10000");
		// The two base rows are left out, so six values remain where other screens show eight.
		assertEquals("700.00 800.00 200.00 100.00 385.00 7815.00", values(app));
	}

	/** The value column below the header row. */
	private static String values(CalculatorActivity app) {
		// Drops the first row, the header, and joins the rest with single spaces, so a blank value
		// still leaves its place between the spaces.
		List<String> values = new ArrayList<String>();
		for (Map<String, String> row : Screens.rows(app))
			values.add(row.get("Value"));
		return String.join(" ", values.subList(1, values.size()));
	}
}
