/*
 * Lets the user enter a company code, checks it against a remote service, and saves the company
 * settings the service returns before opening the main menu. The click handler trims the input and
 * rejects blanks. validarEmpresa then shows the progress bar, disables the button and runs the
 * HTTP request on a background thread. The JSON reply decides the path: "ok" false shows the
 * server's message, while "ok" true reads the "empresa" object, stores it through
 * EmpresaConfig.guardarEmpresa and moves on. Every view change is posted back with runOnUiThread,
 * because Android views may only be touched on the main thread.
 */
package com.fenrifen.vosk;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

public class ConfiguracionEmpresaActivity extends AppCompatActivity {

    private EditText edtCodigoEmpresa;
    private Button btnValidarEmpresa;
    private ProgressBar progressEmpresa;

    private static final String URL_VALIDAR_EMPRESA =
            "https://empresa.example/api/validarEmpresa.php";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_configuracion_empresa);

        edtCodigoEmpresa = findViewById(R.id.edtCodigoEmpresa);
        btnValidarEmpresa = findViewById(R.id.btnValidarEmpresa);
        progressEmpresa = findViewById(R.id.progressEmpresa);

        btnValidarEmpresa.setOnClickListener(v -> {

            String codigoEmpresa = edtCodigoEmpresa.getText().toString().trim();

            // A blank or whitespace-only code never reaches the network, because it was trimmed
            // above.
            if (codigoEmpresa.isEmpty()) {
                Toast.makeText(this, "Ingrese el código de empresa", Toast.LENGTH_SHORT).show();
                return;
            }

            validarEmpresa(codigoEmpresa);
        });
    }

    private void validarEmpresa(String codigoEmpresa) {

        // Disabling the button stops a second tap from starting a parallel request while one is
        // still running.
        progressEmpresa.setVisibility(View.VISIBLE);
        btnValidarEmpresa.setEnabled(false);

        // Android throws NetworkOnMainThreadException for network calls on the main thread, so the
        // request runs on a plain thread.
        new Thread(() -> {

            HttpURLConnection connection = null;

            try {

                // Encoding keeps special characters from breaking the query string; for example "A
                // B&C" becomes "A+B%26C".
                String codigoCodificado = URLEncoder.encode(codigoEmpresa, "UTF-8");

                String urlCompleta = URL_VALIDAR_EMPRESA +
                        "?codigo_empresa=" + codigoCodificado;

                URL url = new URL(urlCompleta);

                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                // Both limits are 10 seconds. A timeout throws, which the catch below turns into
                // the generic connection error.
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);

                int responseCode = connection.getResponseCode();

                // Non-2xx replies are read from the error stream, so a JSON error body from the
                // server is still parsed for its message.
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(
                                responseCode >= 200 && responseCode < 300
                                        ? connection.getInputStream()
                                        : connection.getErrorStream()
                        )
                );

                StringBuilder respuesta = new StringBuilder();
                String linea;

                // readLine drops line breaks, so the lines are joined without separators, which
                // does not change valid JSON.
                while ((linea = reader.readLine()) != null) {
                    respuesta.append(linea);
                }

                reader.close();

                JSONObject json = new JSONObject(respuesta.toString());

                // A reply without an "ok" key counts as a rejection.
                boolean ok = json.optBoolean("ok", false);

                if (!ok) {

                    String mensaje = json.optString(
                            "mensaje",
                            "Código de empresa no válido"
                    );

                    runOnUiThread(() -> {

                        progressEmpresa.setVisibility(View.GONE);
                        btnValidarEmpresa.setEnabled(true);

                        Toast.makeText(
                                this,
                                mensaje,
                                Toast.LENGTH_LONG
                        ).show();

                    });

                    // Returning here skips the success path, but the finally block still runs.
                    return;
                }

                // These getters throw JSONException if a key is missing. That happens before
                // anything is saved and ends in the catch block.
                JSONObject empresa = json.getJSONObject("empresa");

                int empresaId = empresa.getInt("id");
                String empresaNombre = empresa.getString("nombre");
                String codigo = empresa.getString("codigo_empresa");
                String apiUrl = empresa.getString("api_url");
                String carpeta = empresa.getString("carpeta");

                EmpresaConfig.guardarEmpresa(
                        this,
                        empresaId,
                        empresaNombre,
                        codigo,
                        apiUrl,
                        carpeta
                );

                runOnUiThread(() -> {

                    Toast.makeText(
                            this,
                            "Empresa configurada: " + empresaNombre,
                            Toast.LENGTH_LONG
                    ).show();

                    Intent intent = new Intent(this, MenuActivity.class);
                    startActivity(intent);
                    // finish removes this screen from the back stack, so Back from the menu does
                    // not return here.
                    finish();

                });

            } catch (Exception e) {

                e.printStackTrace();

                runOnUiThread(() -> {

                    Toast.makeText(
                            this,
                            "Error conectando con el servidor",
                            Toast.LENGTH_LONG
                    ).show();

                });

            } finally {

                // The finally block runs on every path, so the progress bar is hidden and the
                // button re-enabled after success, rejection or error.
                if (connection != null) {
                    connection.disconnect();
                }

                runOnUiThread(() -> {

                    progressEmpresa.setVisibility(View.GONE);
                    btnValidarEmpresa.setEnabled(true);

                });
            }

        }).start();
    }
}
