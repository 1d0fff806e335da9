/*
 * Holds one helper record as fields only: helper ID, type, location IDs and revision data.
 */
package dralara.SoFHiE.toGo;

public class clsRESTHelferInfo 
{
	String _id;
	String _rev;
	String Version;
	String Modified_by;
	String Modified_date;
	int helferid;
	String typ;
	String standort_arbeitsbeginn;
	String standort_arbeitsende;
	String standortid;

	
}
