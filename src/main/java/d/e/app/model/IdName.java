package d.e.app.model;

/**
 * id与名称
 */
public class IdName {

  private int id;

  private String name;

  /**
   * Values are fixed at construction; name is not checked for null.
   */
  public IdName(int id, String name) {
    this.id = id;
    this.name = name;

  }

  public int getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  /** Kotlin callers read the name as bean.string. */
  public String getString() {
    return name;
  }

}
