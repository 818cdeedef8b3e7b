/*
 * Gives a dump display the metadata, label, public methods, public fields and superclass of
 * objects and classes, sorted and filtered for that display. An SFTP channel is reported as a map
 * of its session settings, and a CFDumpable supplies its own metadata and label. The
 * class-inspection methods ask the .NET service whether a class is a .NET proxy and then hide
 * members that belong to that layer. The two name comparators built in the static block order the
 * method and field arrays.
 */
package coldfusion.util;

import coldfusion.server.ServiceFactory;

import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DumpHelper
{

    /**
     * Zero-argument signatures hidden for .NET classes, in the format getFullMethodName produces.
     */
    private static Set            dotNetMethods                 = new HashSet();

    private static Comparator     methodCompare;

    private static Comparator     fieldCompare;

    static
    {
        dotNetMethods.add( "GetDotNetClass()" );
        dotNetMethods.add( "toString()" );
        methodCompare = new MethodCompare();
        fieldCompare = new FieldCompare();
    }

    /**
     * Returns null both for null input and for types that are neither ChannelSftp nor CFDumpable,
     * so callers cannot tell those cases apart.
     */
    public static Object getMetaData( Object obj )
    {
        if( null == obj )
        {
            return null;
        }

        if( obj instanceof ChannelSftp )
        {
            ChannelSftp sftp = ( ChannelSftp )obj;
            Map mp = new HashMap();
            try
            {
                Session s = sftp.getSession();
                mp.put( "UserName", s.getUserName() );
                mp.put( "Host", s.getHost() );
                mp.put( "Port", new Integer( s.getPort() ) );
                mp.put( "Timeout", new Integer( s.getTimeout() ) );
            }
            catch( JSchException e )
            {

            }
            return mp;

        }
        else if( obj instanceof CFDumpable )
        {
            return ( ( CFDumpable )obj ).getMetadata();

        }
        else
        {
            return null;
        }

    }

    public static String getLabel( Object obj )
    {

        if( null == obj )
        {
            return null;
        }

        if( obj instanceof ChannelSftp )
        {
            return "SFTPConnection";
        }
        else if( obj instanceof CFDumpable )
        {
            return ( ( CFDumpable )obj ).getLabel();

        }
        else
        {
            return null;
        }
    }

    /**
     * Only methods declared on clz itself are examined, not inherited ones, and the result is
     * sorted by name.
     */
    public static Method[] getPublicClassMethods( Class clz )
    {
        boolean isDotNet;
        isDotNet = ServiceFactory.getDotNetService().isDotNetClass( clz );
        Method methods[] = clz.getDeclaredMethods();
        List methodList = new ArrayList();
        for( int i = 0; i < methods.length; i++ )
        {
            Method m = methods[i];
            int mod = m.getModifiers();
            // On methods the volatile bit is the bridge flag, so this test drops bridge methods.
            if( Modifier.isPublic( mod ) && !Modifier.isVolatile( mod ) )
            {
                if( isDotNet )
                {

                    // The match is on the full signature, so toString() is hidden but an overload
                    // such as toString(int) stays.
                    if( !dotNetMethods.contains( getFullMethodName( m ) ) )
                        methodList.add( m );
                }
                else
                {

                    methodList.add( m );
                }
            }
        }

        // Sorting compares names only and Collections.sort is stable, so overloads keep the
        // relative order getDeclaredMethods returned.
        Collections.sort( methodList, methodCompare );
        return ( Method[] )methodList.toArray( new Method[methodList.size()] );
    }

    /**
     * Builds a readable signature, for example indexOf(java.lang.String, int); getTypeName renders
     * array parameters as String[] rather than the JVM form.
     */
    public static String getFullMethodName( Method met )
    {
        StringBuffer sb = new StringBuffer();
        sb.append( met.getName() ).append( "(" );
        Class[] parms = met.getParameterTypes();
        String comma = "";
        for( int i = 0; i < parms.length; i++ )
        {
            Class cls = parms[i];
            sb.append( comma ).append( getTypeName( cls ) );
            comma = ", ";
        }

        sb.append( ")" );

        String fullmethod = sb.toString();
        return fullmethod;
    }

    public static String getTypeName( Class type )
    {
        String name;

        // Strips every array level to reach the element type and appends one [] per level, so a
        // String[][] becomes java.lang.String[][] instead of [[Ljava.lang.String;.
        if( type.isArray() )
        {
            try
            {

                Class cl = type;
                int dim = 0;
                while( cl.isArray() )
                {
                    dim++;
                    cl = cl.getComponentType();
                }
                StringBuffer sb = new StringBuffer();
                sb.append( cl.getName() );

                for( int i = 0; i < dim; i++ )
                {
                    sb.append( "[]" );
                }
                name = sb.toString();
                return name;
            }
            catch( Throwable e )
            {
            }
        }

        // Reached for non-array types, and also when the array branch throws.
        return type.getName();
    }

    /**
     * getFields returns public fields including inherited ones; for .NET classes, fields declared
     * on a proxy parent are then dropped before sorting by name.
     */
    public static Field[] getAllFields( Class clz )
    {

        Field fields[] = clz.getFields();
        boolean isDotNet = ServiceFactory.getDotNetService().isDotNetClass( clz );
        List fieldList = new ArrayList();
        for( int i = 0; i < fields.length; i++ )
        {
            Field f = fields[i];
            if( isDotNet )
            {
                Class dclz = f.getDeclaringClass();
                if( ServiceFactory.getDotNetService().isProxyParent( dclz ) )
                    continue;
            }

            fieldList.add( f );
        }
        Collections.sort( fieldList, fieldCompare );
        return ( Field[] )fieldList.toArray( new Field[fieldList.size()] );
    }

    public static Class getSuperClass( Class clz )
    {
        boolean isDotNet;
        isDotNet = ServiceFactory.getDotNetService().isDotNetClass( clz );

        // The .NET root type counts as having no parent, which ends a hierarchy walk there.
        if( isDotNet && clz.getName().equals( "System.Object" ) )
            return null;

        Class parent = clz.getSuperclass();
        if( parent == null )
            return null;

        String parentName = parent.getName();
        // A parent of java.lang.Object is reported as null too, so a walk never shows Object;
        // interfaces and primitives already get null from getSuperclass.
        if( "java.lang.Object".equals( parentName ) )
            return null;

        return parent;
    }

    /**
     * String.compareTo is case-sensitive, so uppercase names sort first: Zeta comes before alpha.
     */
    private static class MethodCompare implements Comparator
    {

        public int compare( Object arg0, Object arg1 )
        {
            String name1 = ( ( Method )arg0 ).getName();
            String name2 = ( ( Method )arg1 ).getName();
            return name1.compareTo( name2 );
        }

    }

    private static class FieldCompare implements Comparator
    {

        public int compare( Object arg0, Object arg1 )
        {
            String name1 = ( ( Field )arg0 ).getName();
            String name2 = ( ( Field )arg1 ).getName();
            return name1.compareTo( name2 );
        }

    }
}
