/*
 * A single screen records a start time and an end time of day from the device clock, adds the
 * interval between them to a running total of seconds, and shows that total as hours, minutes and
 * seconds. All lasting state lives in the activity's private SharedPreferences: onCreate reads it
 * back into fields, and each button handler writes its changes with commit() right away. Two flags
 * keep the order start, then end: an end needs an open start, and a new start is refused while a
 * cycle is still open. Long presses set the weekday and date label, clear the total, clear the
 * pending start, or reset everything.
 */
package com.cytaro.asistenteparaaudifonos;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;

public class MainActivity extends AppCompatActivity {


    //ESTABLECER LA FECHA //MOSTRAR LA FECHA
    TextView tv_fechaActual;
    /**
     * Saved under "fechaPuesta"; when true, onCreate puts the saved date string back in the label.
     */
    boolean fechaEstablecida;
    //----------------------------------------------------------------------------------------------

    String diaActual;
    //----------------------------------------------------------------------------------------------

    TextView tv_horaInicial;
    TextView tv_horaFinal;
    Button btn_regInicio;
    Button btn_regFinal;
    /**
     * True from a start press until an end press or a clear; rebuilt on launch from whether the
     * saved start seconds are above zero.
     */
    boolean inicioEstablecido;
    /**
     * Saved as "finPuesto"; true after an end press, and set false again by each new start.
     */
    boolean finalEstablecido;
    //----------------------------------------------------------------------------------------------

    //MOSTRAR TIEMPO DE USO EN CURSO
    TextView tv_tiempoUso;
    Button btn_borrarHora;
    //----------------------------------------------------------------------------------------------

    //BOTON PARA RESTABLECER HORA INICIAL
    Button btn_quitarInicio;
    //----------------------------------------------------------------------------------------------

    Button btn_setFecha;

    /**
     * Clock fields of the start time, read from Calendar.HOUR_OF_DAY (0 to 23), or split back out
     * of the saved seconds on launch.
     */
    int horaInicial;
    int minutoInicial;
    int segundoInicial;

    int horaFinal;
    int minutoFinal;
    int segundoFinal;

    //TOTAL DE SEGUNDOS RECORRIDOS DESDE EL INICIO HASTA EL FIN MOMENTO A MOMENTO (PARA CALCULARS EL
    //TOTAL USADO EN EL DIA, SOLO SE REQUIERE QUE SE LLEVE LA CUENTA DE TODOS LOS MINUTOS.
    int segundosTotalesFinal;
    /**
     * Start time as seconds since midnight, 0 to 86399, saved as "SegundosIniciales"; the code
     * treats a value of 0 as no open start.
     */
    int segundosTotalesInicio;

    //Horas, minutos y segundos en curso
    int horasEnCurso;
    int minutosEnCurso;
    int segundosEnCurso;
    /**
     * Running total of seconds across all finished cycles, saved under the "MinutosUsados" key
     * even though it holds seconds.
     */
    int segundosUsados;

    //OPCION PARA RESTABLECER TODO
    Button btn_borrarTodo;

    //SI SE ELIMINO LA HORA PARA EL CASO DE SHARE PREFERENCES
    boolean eliminarHora;
    boolean todoRestablecido;

    //CADENA DE FECHA PARA EL USO DE SHARE PREFS
    String cadenaFecha;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Defaults for a fresh instance; the preference reads below overwrite the fields that are
        // saved.
        fechaEstablecida = false;
        eliminarHora = false;
        todoRestablecido = false;

        horasEnCurso = 0;
        minutosEnCurso = 0;
        segundosEnCurso = 0;

        finalEstablecido = false;

        horaInicial = 0;
        minutoInicial = 0;
        segundoInicial = 0;

        horaFinal = 0;
        minutoFinal = 0;
        segundoFinal = 0;
//--------------------------------------------------------------------------------------------SharedPreferences----------------------------------------------------------------------//

        segundosUsados = getPreferences(Context.MODE_PRIVATE).getInt("MinutosUsados",0);
        segundosTotalesInicio = getPreferences(Context.MODE_PRIVATE).getInt("SegundosIniciales", 0);
        fechaEstablecida = getPreferences(Context.MODE_PRIVATE).getBoolean("fechaPuesta", false);
        finalEstablecido = getPreferences(Context.MODE_PRIVATE).getBoolean("finPuesto", false);
        cadenaFecha = getPreferences(Context.MODE_PRIVATE).getString("cadenaFechaP","");
//----------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------//

        //ESTABLECER LA FECHA //MOSTRAR LA FECHA
        btn_setFecha = findViewById(R.id.btn_fechaactual);
        btn_borrarHora = findViewById(R.id.btn_reiniciarcuenta);
        btn_regInicio = findViewById(R.id.btn_SetHoraInicial);
        btn_regFinal = findViewById(R.id.btn_setHoraFinal);
        btn_quitarInicio = findViewById(R.id.btn_borrarinicio);
        btn_borrarTodo = findViewById(R.id.btn_Restablecer);

        tv_fechaActual = findViewById(R.id.tv_fechaCarga);
        tv_tiempoUso = findViewById(R.id.tv_TiempoUso);
        tv_horaInicial = findViewById(R.id.tv_horaInicial);
        tv_horaFinal = findViewById(R.id.tv_horaFinal);

        // No flag is saved for the start, so a saved start above zero is what marks a cycle as
        // still open after a restart.
        if(segundosTotalesInicio>0){
            inicioEstablecido = true;
        }else {
            inicioEstablecido = false;
        }

        if(fechaEstablecida){
            tv_fechaActual.setText(cadenaFecha);
        }


        // The total is split by integer division; for example 3725 s gives 3725/3600 = 1 h,
        // (3725-3600)/60 = 2 min, and 3725-3600-120 = 5 s.
        if(segundosUsados>0){
            horasEnCurso = segundosUsados/3600;
            minutosEnCurso = (segundosUsados-horasEnCurso*3600)/60;
            segundosEnCurso =segundosUsados-(horasEnCurso*3600)-(minutosEnCurso*60);
            tv_tiempoUso.setText(horasEnCurso+" h "+minutosEnCurso+" min "+segundosEnCurso+" s");
        }
        if(segundosTotalesInicio > 0){
            //MOSTRAR LA HORA DE INICIO SI NO ES 0
            inicioEstablecido = true;
            // The same split for the start; 30605 gives 8 h, then 1805/60 = 30 min, then 5 s, and
            // the branches below show it as "8:30:05".
            horaInicial = segundosTotalesInicio/3600;
            minutoInicial = (segundosTotalesInicio-horaInicial*3600)/60;
            segundoInicial = segundosTotalesInicio-horaInicial*3600-minutoInicial*60;
            // The branches cover each case of minute and second being below 10 or not, and add a
            // leading zero to each part under 10; the hour is never padded.
            if(minutoInicial<10 && segundoInicial>=10){
                tv_horaInicial.setText(horaInicial+":0"+minutoInicial+":"+segundoInicial);
            }else{
                if(minutoInicial<10 && segundoInicial<10){
                    tv_horaInicial.setText(horaInicial+":0"+minutoInicial+":0"+segundoInicial);
                }else if(segundoInicial<10){
                    tv_horaInicial.setText(horaInicial+":"+minutoInicial+":0"+segundoInicial);
                }else {
                    if(minutoInicial>=10&&segundoInicial>=10){
                        tv_horaInicial.setText(horaInicial+":"+minutoInicial+":"+segundoInicial);
                    }
                }
            }
        }



//        El evento de fecha actual al dar Long Click / Pulsacion larga
        btn_setFecha.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                // agregarFecha fills cadenaFecha, so it has to run before the string is saved
                // below or the old string would be written.
                agregarFecha();
                fechaEstablecida = true;
                // commit() writes to disk at once and in order, so the flag and the string are
                // both saved before the handler returns.
                SharedPreferences.Editor editorfecha = getPreferences(MODE_PRIVATE).edit();
                editorfecha.putBoolean("fechaPuesta", fechaEstablecida);
                editorfecha.commit();

                SharedPreferences.Editor editorFormatoCadena = getPreferences(MODE_PRIVATE).edit();
                editorFormatoCadena.putString("cadenaFechaP",cadenaFecha);
                editorFormatoCadena.commit();

                // Returning false reports the long press as not consumed.
                return false;
            }
        });


        //BOTON DE REGISTRO DE HORA INICIAL
        btn_regInicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //SE ESTABLECIO LA HORA DE INICIO? SI NO SE RESTABLECIO NO SE PUEDE PONER UNA NUEVA HORA DE INICIO
                if(inicioEstablecido && !finalEstablecido){
                    Toast.makeText(getApplicationContext(),"No has terminado el ciclo actual", Toast.LENGTH_SHORT).show();
                }else {
                    // Calendar.getInstance() gives the current moment in the default time zone, so
                    // all recorded times are local clock times.
                    Calendar calendar = Calendar.getInstance();



                    horaInicial = calendar.get(Calendar.HOUR_OF_DAY);
                    minutoInicial = calendar.get(Calendar.MINUTE);
                    segundoInicial = calendar.get(Calendar.SECOND);
                    if(minutoInicial<10 && segundoInicial>=10){
                        tv_horaInicial.setText(horaInicial+":0"+minutoInicial+":"+segundoInicial);
                    }else{
                        if(minutoInicial<10 && segundoInicial<10){
                            tv_horaInicial.setText(horaInicial+":0"+minutoInicial+":0"+segundoInicial);
                        }else if(segundoInicial<10){
                            tv_horaInicial.setText(horaInicial+":"+minutoInicial+":0"+segundoInicial);
                        }else {
                            if(minutoInicial>=10&&segundoInicial>=10){
                                tv_horaInicial.setText(horaInicial+":"+minutoInicial+":"+segundoInicial);
                            }
                        }
                    }
                    //TOTAL DE SEGUNDOS EN 24H
                    segundosTotalesInicio = (horaInicial*3600)+(minutoInicial*60)+segundoInicial;
                    //DEFINIR QUE SE ESTABLECIO LA HORA DE INICIO PARA PODER TOMAR LA HORA FINAL POSTERIORMENTE
                    // O NO SI NO SE A ESTABLECIDO LA HORA INICIAL.

                    inicioEstablecido = true;
                    // Opening a cycle clears the end flag and the end label and saves "finPuesto"
                    // as false, so the next end press closes this start.
                    finalEstablecido = false;
                    tv_horaFinal.setText(null);
                    SharedPreferences.Editor editorinicio = getPreferences(MODE_PRIVATE).edit();
                    editorinicio.putInt("SegundosIniciales", segundosTotalesInicio);
                    editorinicio.putBoolean("finPuesto", finalEstablecido);
                    editorinicio.commit();



                }



        }});

        btn_regFinal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //SIN HORA DE INICIO NO SE PUEDE REGISTRAR LA HORA FINAL
                if(!inicioEstablecido){
                    Toast.makeText(getApplicationContext(),"No has establecido un horario inicial", Toast.LENGTH_SHORT).show();
                }else {
                    Calendar calendar = Calendar.getInstance();
                    horaFinal = calendar.get(Calendar.HOUR_OF_DAY);
                    minutoFinal = calendar.get(Calendar.MINUTE);
                    segundoFinal = calendar.get(Calendar.SECOND);
                    if(minutoFinal<10 && segundoFinal>=10){
                        tv_horaFinal.setText(horaFinal+":0"+minutoFinal+":"+segundoFinal);
                    }else{
                        if(minutoFinal < 10 && segundoFinal < 10){
                            tv_horaFinal.setText(horaFinal+":0"+minutoFinal+":0"+segundoFinal);
                        }else if(segundoFinal < 10){
                            tv_horaFinal.setText(horaFinal+":"+minutoFinal+":0"+segundoFinal);
                        }else {
                            if(minutoFinal >=10&&segundoFinal>=10){
                                tv_horaFinal.setText(horaFinal+":"+minutoFinal+":"+segundoFinal);
                            }
                        }
                    }
                    //TOTAL DE SEGUNDOS EN 24H
                    segundosTotalesFinal = (horaFinal*3600)+(minutoFinal*60)+segundoFinal;
                    //SEGUNDOS USADOS AHORA INCREMENTA LOS SEGUNDOS PREVIOS
                    // An end earlier in the day than the start was recorded after midnight, so a day is added.
                    segundosUsados += (segundosTotalesFinal-segundosTotalesInicio+86400)%86400;

                    //MOSTRAR EL TIEMPO ACUMULADO ESCUCHANDO
                    horasEnCurso = segundosUsados/3600;


                    minutosEnCurso = (segundosUsados-horasEnCurso*3600)/60;

                    segundosEnCurso =segundosUsados-(horasEnCurso*3600)-(minutosEnCurso*60);

                    tv_tiempoUso.setText(horasEnCurso+" h "+minutosEnCurso+" min "+segundosEnCurso+" s");

                    // Closing the cycle; the start is also saved as 0 below, so a restart shows no
                    // open start.
                    finalEstablecido = true;
                    inicioEstablecido = false;

                    // Three editors, each committed on its own: saved start cleared, then the new
                    // total, then the end flag.
                    SharedPreferences.Editor editormins = getPreferences(MODE_PRIVATE).edit();
                    editormins.putInt("SegundosIniciales", 0);
                    editormins.commit();

                    SharedPreferences.Editor editormins2 = getPreferences(MODE_PRIVATE).edit();
                    editormins2.putInt("MinutosUsados", segundosUsados);
                    editormins2.commit();

                    SharedPreferences.Editor editorfin = getPreferences(MODE_PRIVATE).edit();
                    editorfin.putBoolean("finPuesto", finalEstablecido);
                    editorfin.commit();


                }



            }});

        // A long press here clears only the running total; any open start and its label stay as
        // they are.
        btn_borrarHora.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                segundosUsados = 0;
                tv_tiempoUso.setText(null);
                SharedPreferences.Editor editorMinu = getPreferences(MODE_PRIVATE).edit();
                editorMinu.putInt("MinutosUsados", segundosUsados);
                editorMinu.commit();

                return false;
            }
        });
        btn_quitarInicio.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Clearing the start turns off inicioEstablecido, so the end button refuses until
                // a new start; "finPuesto" is not written here.
                tv_horaInicial.setText(null);
                inicioEstablecido = false;
                segundosTotalesInicio = 0;
                SharedPreferences.Editor editorIni = getPreferences(MODE_PRIVATE).edit();
                editorIni.putInt("SegundosIniciales", segundosTotalesInicio);
                editorIni.commit();

                return false;
            }
        });
        // Resets the total, the date flag and the saved start; the "cadenaFechaP" and "finPuesto"
        // keys keep their stored values, and the old date string stays hidden on launch because
        // "fechaPuesta" is now false.
        btn_borrarTodo.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
             segundosUsados = 0;
             SharedPreferences.Editor editormins = getPreferences(MODE_PRIVATE).edit();
             editormins.putInt("MinutosUsados", segundosUsados);
             editormins.commit();

             fechaEstablecida = false;
             SharedPreferences.Editor editorfecha = getPreferences(MODE_PRIVATE).edit();
             editorfecha.putBoolean("fechaPuesta", fechaEstablecida);
             editorfecha.commit();

             segundosTotalesInicio = 0;

             getPreferences(MODE_PRIVATE).edit().putInt("SegundosIniciales", segundosTotalesInicio).commit();

             // Setting null text empties each label on screen.
             tv_fechaActual.setText(null);
             tv_horaInicial.setText(null);
             tv_horaFinal.setText(null);
             tv_tiempoUso.setText(null);

             // Both flags false is the same state as a first launch, so the next start press is
             // accepted.
             inicioEstablecido = false;
             finalEstablecido = false;

             return false;
            }
        });
    }


    /**
     * Builds the weekday and date text from the current clock, stores it in cadenaFecha and shows
     * it; the caller saves that string.
     */
    public void agregarFecha() {
        Calendar calendar = Calendar.getInstance();
        int dia_semana = calendar.get(Calendar.DAY_OF_WEEK);

        // DAY_OF_WEEK always returns one of these seven constants, so diaActual is always set
        // here.
        switch (dia_semana) {
            case Calendar.SUNDAY:
                diaActual = "Domingo";
                break;

            case Calendar.MONDAY:
                diaActual = "Lunes";
                break;

            case Calendar.TUESDAY:
                diaActual = "Martes";
                break;

            case Calendar.WEDNESDAY:
                diaActual = "Miércoles";
                break;

            case Calendar.THURSDAY:
                diaActual = "Jueves";
                break;

            case Calendar.FRIDAY:
                diaActual = "Viernes";
                break;

            case Calendar.SATURDAY:
                diaActual = "Sábado";
                break;
        }

        // Obtiene el dia
        int dia = calendar.get(Calendar.DAY_OF_MONTH);
        // Obtiene el mes
        int mes = calendar.get(Calendar.MONTH) + 1;

        // Calendar.MONTH counts from 0, hence the +1 above; 5 March on a Monday gives "Lunes - D:
        // 5 / M: 3".
        cadenaFecha = diaActual + " - D: " + dia + " / M: " + mes;
        tv_fechaActual.setText(cadenaFecha);
    }
}
