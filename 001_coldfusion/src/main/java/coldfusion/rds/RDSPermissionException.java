package coldfusion.rds;

public class RDSPermissionException extends RuntimeException
{
  public String file;
  public String permission;

  public RDSPermissionException(String file, String permission)
  {
    this.file = file;
    this.permission = permission;
  }
}
