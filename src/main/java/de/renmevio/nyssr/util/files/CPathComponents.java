package de.renmevio.nyssr.util.files;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;

public class CPathComponents {
    private final Path mInputPath;
    private String mName;
    private String mExt;
    private String mNameExt;
    private Path  mPath;
    private Path   mRoot;

    public CPathComponents( String aInputPath ) {
        mName = "";
        mNameExt = "";
        mExt = "";
        mPath = null;
        mRoot = null;
        mInputPath = Paths.get( aInputPath );
        split();
    }

    public CPathComponents(Path aInputPath ) {
        mName = "";
        mNameExt = "";
        mExt = "";
        mPath = null;
        mRoot = null;
        mInputPath = aInputPath;
        split();
    }

    public CPathComponents( File aFile ) {
        mName = "";
        mNameExt = "";
        mExt = "";
        mPath = null;
        mRoot = null;
        mInputPath = aFile.toPath();
        split();
    }

    /**
     * Return a String starting with '.', or an empty String,
     * if not extension found.
     * @return extension
     */
    public String getExt() {
        return mExt;
    }

    /**
     * Return the path given to in the object constructor.
     * @return input path
     */
    public Path getInputPath() {
        return mInputPath;
    }

    /**
     * Return the file-name without extension. If filename starts with a dot '.',
     * the whole name is returned and the extension will be empty (e.g. .gitignore).
     *
     * @return the pure name or an empty String on none at all
     */
    public String getName() {
        return mName;
    }

    /**
     *
     * @return the name incl. extension found on path
     */
    public String getNameExt() {
        return mNameExt;
    }

    /**
     * Return the path to the parent-directory of the file. If no parent-directory,
     * the method returns null. Also, if there is only one ancestor, the parent-directory
     * is interpreted as the root directory.
     *
     * @return the path to the parent-directory
     */
    public Path getPath() {
        return mPath;
    }

    /**
     * The topmost ancestor of the parent-path, or null if there is no parent-directory.
     *
     * @return the root-directory as a Path or null
     */
    public Path getRoot() {
        return mRoot;
    }

    /**
     * Every field is reset first, so an empty or null path leaves empty strings and null paths.
     */
    private void split( ) {
        mName = "";
        mNameExt = "";
        mExt = "";
        mPath = null;
        mRoot = null;

        if( (mInputPath == null) ||
            mInputPath.toString().isEmpty() ) {
            return;
        }

        File f = mInputPath.toFile();

        mNameExt = f.getName();
        // Uses pos > 0 so a leading dot, as in ".gitignore", keeps the whole name with an empty
        // extension. The last dot is used, so "a.tar.gz" gives name "a.tar" and ext ".gz".
        int pos = mNameExt.lastIndexOf( '.' );
        if( pos > 0 ) {
            mName = mNameExt.substring(0, pos);
            mExt = mNameExt.substring( pos );
        } else {
            mName = mNameExt;
        }

        // search for path and begin
        do {
            f = f.getParentFile();
            if( f == null )
                break;

            if( mPath == null )
                mPath = f.toPath();

            if( f.getParentFile() == null ) {
                break;
            }

        } while( true );

        // f is null here only when the input had no parent at all.
        if( f != null )
            mRoot = f.toPath();
    }
}
