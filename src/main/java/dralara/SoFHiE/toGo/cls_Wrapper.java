/*
 * Holds one boolean flag, false until set, behind a getter and setter.
 */
package dralara.SoFHiE.toGo;

public class cls_Wrapper {

    private boolean bOK;

    public cls_Wrapper()
    {   }

    public void setOK (Boolean b)
    {
        this.bOK = b;
    }

   public Boolean getOK()
    {
        return  this.bOK;
    }


}
