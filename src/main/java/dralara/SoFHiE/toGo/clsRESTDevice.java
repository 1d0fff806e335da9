/*
 * Holds one device record as package-private fields with no logic: identifiers, licence period and
 * flags, log level, and revision and modification data.
 */
package dralara.SoFHiE.toGo;

public class clsRESTDevice
{
	int aktiv_flag;
	int helferid;
	String imei;
	String Device_Name;
	String Device_Nr;
	String Device_Typ;
	int loglevel;
	String lizenz_gueltig_von;
	String lizenz_gueltig_bis;
	String lizenz_erstkontakt;
	int teamlizenz_flag;
	int einzellizenz_flag;
	String Version;
	String Modified_by;
	String Modified_date;
	String _id;
	String _rev;
		
}
