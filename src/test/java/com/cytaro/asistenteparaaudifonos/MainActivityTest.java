/*
 * Robolectric tests that drive MainActivity through clicks and long presses and check its labels,
 * toasts and the activity's private preferences. Most tests first seed the preferences with a
 * saved total in seconds and an open start in seconds of the day, then recreate the activity so it
 * reloads them. Helpers rebuild the expected date and time strings from Calendar, and assertOneOf
 * accepts either reading of the clock taken around an action, since a second can tick during it.
 * The tests show that a start and an end form a cycle, and that a second start is refused while
 * one is open.
 */
package com.cytaro.asistenteparaaudifonos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Ordered to match Calendar.DAY_OF_WEEK, which counts Sunday as 1.
     */
    private static final List<String> DIAS = Arrays.asList(
            "Domingo", "Lunes", "Martes", "Miércoles", "Jueves", "Viernes", "Sábado");

    /**
     * JUnit builds a new test instance for each test method, so each test gets its own freshly
     * set-up activity.
     */
    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();

    private MainActivity activity() {
        return controller.get();
    }

    private SharedPreferences prefs() {
        // This goes through controller.get(), so after recreate it reads the new activity, which
        // shares the same preferences file.
        return activity().getPreferences(Context.MODE_PRIVATE);
    }

    private String text(int id) {
        return ((TextView) activity().findViewById(id)).getText().toString();
    }

    private void tap(int id) {
        activity().findViewById(id).performClick();
    }

    private void longPress(int id) {
        activity().findViewById(id).performLongClick();
    }

    /** Saves a total and an open start as the app does, then restarts the screen so it loads them. */
    private void restartWith(int segundosUsados, int segundosIniciales) {
        // commit writes synchronously, so the values are stored before recreate builds the
        // activity that loads them.
        prefs().edit().putInt("MinutosUsados", segundosUsados).putInt("SegundosIniciales", segundosIniciales).commit();
        controller.recreate();
    }

    private static int segundosDelDia(Calendar c) {
        // Gives seconds since midnight, e.g. 07:05:09 gives 25200 + 300 + 9 = 25509.
        return c.get(Calendar.HOUR_OF_DAY) * 3600 + c.get(Calendar.MINUTE) * 60 + c.get(Calendar.SECOND);
    }

    private static String fecha(Calendar c) {
        // DAY_OF_WEEK minus 1 indexes DIAS, and MONTH is zero-based, hence the +1, e.g. "Martes -
        // D: 5 / M: 3".
        return DIAS.get(c.get(Calendar.DAY_OF_WEEK) - 1) + " - D: " + c.get(Calendar.DAY_OF_MONTH)
                + " / M: " + (c.get(Calendar.MONTH) + 1);
    }

    private static String hora(int segundos) {
        // Hours are unpadded and minutes and seconds take two digits, so 25509 gives "7:05:09".
        return String.format("%d:%02d:%02d", segundos / 3600, segundos / 60 % 60, segundos % 60);
    }

    private static void assertOneOf(String actual, String... expected) {
        assertTrue(actual + " not in " + Arrays.toString(expected), Arrays.asList(expected).contains(actual));
    }

    @Test
    public void opensWithTheAppCompatScreenAndShowsSavedValuesAgain() {
        prefs().edit().putBoolean("fechaPuesta", true).putString("cadenaFechaP", "Martes - D: 5 / M: 3").commit();
        // 5415 seconds is 5400 + 15, shown as "1 h 30 min 15 s", and an open start leaves the end
        // label empty.
        restartWith(5415, 7 * 3600 + 5 * 60 + 9);

        assertEquals("Martes - D: 5 / M: 3", text(R.id.tv_fechaCarga));
        assertEquals("1 h 30 min 15 s", text(R.id.tv_TiempoUso));
        assertEquals("7:05:09", text(R.id.tv_horaInicial));
        assertEquals("", text(R.id.tv_horaFinal));
    }

    @Test
    public void longPressOnDateShowsTodayAndKeepsItAfterRestart() {
        Calendar antes = Calendar.getInstance();
        longPress(R.id.btn_fechaactual);
        Calendar despues = Calendar.getInstance();

        // The readings taken before and after the press let the test pass even if the day changes
        // during the call.
        assertOneOf(text(R.id.tv_fechaCarga), fecha(antes), fecha(despues));

        String mostrada = text(R.id.tv_fechaCarga);
        controller.recreate();
        assertEquals(mostrada, text(R.id.tv_fechaCarga));
    }

    @Test
    public void tapOnStartRecordsTheTimeOnceWhileTheCycleIsOpen() {
        int antes = segundosDelDia(Calendar.getInstance());
        tap(R.id.btn_SetHoraInicial);
        int despues = segundosDelDia(Calendar.getInstance());

        assertOneOf(text(R.id.tv_horaInicial), hora(antes), hora(despues));
        assertEquals("", text(R.id.tv_horaFinal));
        int guardado = prefs().getInt("SegundosIniciales", -1);
        assertEquals(text(R.id.tv_horaInicial), hora(guardado));

        // A nonzero start with no end is an open cycle, so the next tap shows a toast and leaves
        // the stored 3600 unchanged.
        restartWith(0, 3600);
        tap(R.id.btn_SetHoraInicial);
        assertEquals("No has terminado el ciclo actual", ShadowToast.getTextOfLatestToast());
        assertEquals("1:00:00", text(R.id.tv_horaInicial));
        assertEquals(3600, prefs().getInt("SegundosIniciales", -1));
    }

    @Test
    public void tapOnEndAddsTheSecondsSinceTheStartAndClosesTheCycle() {
        // On fresh preferences no start exists, so the end is refused and both labels stay empty.
        tap(R.id.btn_setHoraFinal);
        assertEquals("No has establecido un horario inicial", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(R.id.tv_horaFinal));
        assertEquals("", text(R.id.tv_TiempoUso));

        // Here the start is 100 seconds ago. It is kept at least 1 because, as the drop-start test
        // shows, a stored 0 means no start.
        int inicio = Math.max(1, segundosDelDia(Calendar.getInstance()) - 100);
        restartWith(60, inicio);
        int antes = segundosDelDia(Calendar.getInstance());
        tap(R.id.btn_setHoraFinal);
        int despues = segundosDelDia(Calendar.getInstance());

        assertOneOf(text(R.id.tv_horaFinal), hora(antes), hora(despues));
        int total = prefs().getInt("MinutosUsados", -1);
        // The expected total is the old 60 plus the elapsed seconds, e.g. a start at 35900 and an
        // end at 36000 give 160.
        assertOneOf(hora(total), hora(60 + antes - inicio), hora(60 + despues - inicio));
        assertEquals(total / 3600 + " h " + total / 60 % 60 + " min " + total % 60 + " s", text(R.id.tv_TiempoUso));

        controller.recreate();
        // After the end, a reload shows no start, so the cycle was stored as closed.
        assertEquals("", text(R.id.tv_horaInicial));

        // A start at 23:59:59 and an end after midnight count the seconds across midnight.
        restartWith(60, 86399);
        antes = segundosDelDia(Calendar.getInstance());
        tap(R.id.btn_setHoraFinal);
        despues = segundosDelDia(Calendar.getInstance());
        // The elapsed time (now - 86399) wrapped into a day equals (now + 1) % 86400, so an end at
        // 00:00:10 adds 11 seconds, for 71 in all.
        assertOneOf(hora(prefs().getInt("MinutosUsados", -1)), hora(60 + (antes + 1) % 86400), hora(60 + (despues + 1) % 86400));
    }

    @Test
    public void longPressOnClearTotalKeepsTheStart() {
        restartWith(5415, 3600);
        longPress(R.id.btn_reiniciarcuenta);

        assertEquals("", text(R.id.tv_TiempoUso));
        assertEquals(0, prefs().getInt("MinutosUsados", -1));
        assertEquals("1:00:00", text(R.id.tv_horaInicial));
        assertEquals(3600, prefs().getInt("SegundosIniciales", -1));
    }

    @Test
    public void longPressOnDropStartAllowsANewStartAndKeepsTheTotal() {
        restartWith(5415, 3600);
        longPress(R.id.btn_borrarinicio);

        assertEquals("", text(R.id.tv_horaInicial));
        assertEquals(0, prefs().getInt("SegundosIniciales", -1));
        assertEquals("1 h 30 min 15 s", text(R.id.tv_TiempoUso));
        assertEquals(5415, prefs().getInt("MinutosUsados", -1));

        tap(R.id.btn_SetHoraInicial);
        // No toast appeared in this test, so the new start was accepted rather than refused.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(text(R.id.tv_horaInicial).isEmpty());
    }

    @Test
    public void longPressOnResetAllClearsLabelsAndStorage() {
        prefs().edit().putBoolean("fechaPuesta", true).putString("cadenaFechaP", "Lunes - D: 1 / M: 1").commit();
        restartWith(5415, 3600);
        // Closing the cycle and opening another leaves an open start that the reset must also
        // clear.
        tap(R.id.btn_setHoraFinal);
        tap(R.id.btn_SetHoraInicial);
        longPress(R.id.btn_Restablecer);

        for (int id : new int[] {R.id.tv_fechaCarga, R.id.tv_horaInicial, R.id.tv_horaFinal, R.id.tv_TiempoUso}) {
            assertEquals("", text(id));
        }
        assertEquals(0, prefs().getInt("MinutosUsados", -1));
        // The default true means this passes only if false was written.
        assertFalse(prefs().getBoolean("fechaPuesta", true));
        assertEquals(0, prefs().getInt("SegundosIniciales", -1));
    }

    @Test
    public void startTimeKeepsLeadingZerosOnMinutesAndSecondsOnly() {
        // Single-digit minutes, single-digit seconds and a two-digit hour check which fields get
        // padded.
        int[] casos = {7 * 3600 + 5 * 60 + 30, 7 * 3600 + 45 * 60 + 9, 12 * 3600 + 34 * 60 + 56};
        String[] esperadas = {"7:05:30", "7:45:09", "12:34:56"};
        for (int i = 0; i < casos.length; i++) {
            restartWith(0, casos[i]);
            assertEquals(esperadas[i], text(R.id.tv_horaInicial));
            // A total of 0 shows an empty label, not "0 h 0 min 0 s".
            assertEquals("", text(R.id.tv_TiempoUso));
        }
    }

    @Test
    public void aStartAfterAClosedCycleOpensANewCycleThatSurvivesARestart() {
        tap(R.id.btn_SetHoraInicial);
        tap(R.id.btn_setHoraFinal);
        tap(R.id.btn_SetHoraInicial);
        String inicio = text(R.id.tv_horaInicial);

        // The refused start after the reload shows that the second start reopened a cycle and
        // stored it.
        controller.recreate();
        tap(R.id.btn_SetHoraInicial);
        assertEquals("No has terminado el ciclo actual", ShadowToast.getTextOfLatestToast());
        assertEquals(inicio, text(R.id.tv_horaInicial));
    }
}
