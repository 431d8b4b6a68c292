package com.fenrifen.vosk;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

import java.io.IOException;
import java.io.InputStream;
import java.security.CodeSigner;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * The phone's package parser for a downloaded APK. Robolectric's platform parser reads the
 * manifest but cannot collect certificates (its jar reader is native code), so the signers come
 * from the JDK's verification of the APK's JAR signature.
 */
@Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
public class AnalizadorApk extends ShadowApplicationPackageManager {

    @Implementation
    @Override
    protected PackageInfo getPackageArchiveInfo(String ruta, int flags) {
        PackageInfo info = super.getPackageArchiveInfo(ruta, flags & ~PackageManager.GET_SIGNATURES);
        if (info != null && (flags & PackageManager.GET_SIGNATURES) != 0) {
            info.signatures = firmantes(ruta);
        }
        return info;
    }

    /** The certificates that signed the APK's manifest; none when it is unsigned or altered. */
    static Signature[] firmantes(String ruta) {
        try (JarFile jar = new JarFile(ruta, true)) {
            CodeSigner[] firmas = null;
            byte[] buffer = new byte[8192];
            for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
                JarEntry entrada = e.nextElement();
                // An entry's signers are known once it has been read; a changed entry throws.
                try (InputStream in = jar.getInputStream(entrada)) {
                    while (in.read(buffer) != -1) {
                        // read to the end
                    }
                }
                if (entrada.getName().equals("AndroidManifest.xml")) {
                    firmas = entrada.getCodeSigners();
                }
            }
            if (firmas == null) {
                return new Signature[0];
            }
            Signature[] resultado = new Signature[firmas.length];
            for (int i = 0; i < firmas.length; i++) {
                resultado[i] = new Signature(firmas[i].getSignerCertPath().getCertificates().get(0).getEncoded());
            }
            return resultado;
        } catch (IOException | SecurityException | java.security.cert.CertificateEncodingException e) {
            return new Signature[0];
        }
    }
}
