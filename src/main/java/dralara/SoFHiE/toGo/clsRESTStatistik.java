/*
 * Holds per-device monthly booking counts as plain fields, together with device identity and
 * revision data.
 */
package dralara.SoFHiE.toGo;

public class clsRESTStatistik
{
	String typ;
	String Device_id;
	String Device_Name;
	String Device_Nr;
	String Device_Typ;
	String Monat;
	String Jahr;
	int Anzahl_Zeitbuchungen;
	int Anzahl_Leistungsbuchungen;
	int Anzahl_Etikettenbuchungen;
	String Version;
	String Modified_by;
	String Modified_date;
	String _id;
	String _rev;	
}
