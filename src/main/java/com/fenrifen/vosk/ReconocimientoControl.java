package com.fenrifen.vosk;

/**
 * Volatile so writes from the recognition thread are seen by others.
 */
public class ReconocimientoControl {

    // Controla si se debe seguir escuchando
    public static volatile boolean debeReconocer = false;

    // Última frase hablada
    public static volatile String ultimaFraseHablada = "";

    // Momento en que se reconoció la última frase
    public static volatile long tiempoUltimaFraseHablada = 0;
}
