package com.garsanix.dynamicButtonsfullPro2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * Placing the widget (ButtonWidgetConfig), and a tap on the placed widget.
 */
public class WidgetTest extends AppTest {

	int widgetId;

	ButtonWidgetConfig place() {
		launch();
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
		widgetId = widgets.createWidget(ButtonWidgetProvider.class, R.layout.widget_layout);
		Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		ButtonWidgetConfig config = Robolectric.buildActivity(ButtonWidgetConfig.class, configure).setup().get();
		idle();
		return config;
	}

	static Button widgetButton(int id) {
		return (Button) shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication())).getViewFor(id).findViewById(R.id.widgetButton);
	}

	@Test
	public void okStoresThePickedButtonForTheWidgetAndATapPlaysIt() {
		ButtonWidgetConfig config = place();
		Spinner packs = (Spinner) config.findViewById(R.id.comboPacks);
		Spinner buttons = (Spinner) config.findViewById(R.id.comboButtons);
		assertEquals("Standard Pack", packs.getSelectedItem());
		assertEquals(3, buttons.getCount());

		buttons.setSelection(2);
		config.findViewById(R.id.btnListo).performClick();
		idle();

		assertEquals(Activity.RESULT_OK, shadowOf(config).getResultCode());
		assertEquals(widgetId, shadowOf(config).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
		assertEquals("siren", config.getSharedPreferences("prefs", Context.MODE_PRIVATE).getString("buttonName" + widgetId, null));
		assertEquals("siren", widgetButton(widgetId).getText().toString());

		assertFalse(ControllerMultimedia.getInstancia(config).isPlaying());
		widgetButton(widgetId).performClick();
		idle();
		assertTrue(ControllerMultimedia.getInstancia(config).isPlaying());
	}

	@Test
	public void pickingAnotherPackFillsItsButtonsAndCancelDropsTheWidget() {
		ButtonWidgetConfig config = place();
		Spinner packs = (Spinner) config.findViewById(R.id.comboPacks);

		packs.setSelection(1);
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		assertEquals(0, ((Spinner) config.findViewById(R.id.comboButtons)).getCount());
		// A spinner may report a selection without its row view, as after a rotation.
		packs.getOnItemSelectedListener().onItemSelected(packs, null, 0, 0);
		assertEquals(3, ((Spinner) config.findViewById(R.id.comboButtons)).getCount());

		config.findViewById(R.id.btnCancelar).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(config).getResultCode());
		assertTrue(config.isFinishing());
	}
}
