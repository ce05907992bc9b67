// Stand-in for the platform's package management licence program: it grants no import licence.
import matrix.db.Context;

public class emxPackagesMngtProgram_mxJPO {

  public emxPackagesMngtProgram_mxJPO(Context context, String[] args) throws Exception {
  }

  /** Always false: no import licence is available. */
  public boolean isImportAvailable(Context context, String[] args) throws Exception {
    return false;
  }
}
