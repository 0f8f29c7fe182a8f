package de.renmevio.nyssr.impl.session.manager;

import de.renmevio.nyssr.impl.session.verifier.CUtilSession;

import java.security.KeyPair;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.prefs.Preferences;

/**
 * Creates a new RSA key pair and stores it under the user preferences node
 * "renmevio/temp/session". Running it again overwrites the keys already stored there.
 */
public class CGenerateAndSaveRSAKeys
{
    public static void main( String[] aArgs ) throws NoSuchAlgorithmException
    {
        final Preferences userRoot = Preferences.userRoot();
        final Preferences node = userRoot.node( "renmevio/temp/session" );

        final KeyPair keyPair = CUtilSession.generateRSAKeyPair();

        final PrivateKey privateKey = keyPair.getPrivate();
        final PublicKey publicKey = keyPair.getPublic();

        // The encoded key bytes are stored together with the algorithm name, because the bytes
        // alone are not enough to rebuild the key object.
        node.putByteArray( "private.key.data",          privateKey.getEncoded() );
        node. put(         "private.key.algorithm",     privateKey.getAlgorithm() );
        node.putByteArray( "public.key.data",           publicKey.getEncoded() );
        node. put(         "public.key.algorithm",      publicKey.getAlgorithm() );
    }
}
