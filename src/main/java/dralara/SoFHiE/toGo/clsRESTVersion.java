/*
 * Holds one app-version entry as plain fields, including URL and description.
 */
package dralara.SoFHiE.toGo;

public class clsRESTVersion
{
	String url;
	String dok_app_typ;
	String dok_app_version;
	String Version;
	String Modified_by;
	String Modified_date;
	String beschreibung;
	String _id;
	String _rev;
		
}
