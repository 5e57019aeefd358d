/*
 * Describes a window layout as a recursive tree: each AppLayout node holds its AppLayoutData and
 * up to two child AppLayout nodes, and Lombok generates accessors, constructors and builders at
 * every level.
 */
package net.jallenor.solutions.desktopclient.ui.layout;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.extern.slf4j.Slf4j;

@Data
@AllArgsConstructor
@NoArgsConstructor
@Slf4j
@Builder
public class AppLayout {

  private AppLayoutData data;
  /**
   * The first and second children make the tree binary; nothing here checks that their presence
   * matches the data's WindowType.
   */
  private AppLayout first;
  private AppLayout second;
  private Boolean hasAppToolbar; // null or false equivalent
    
  @Data
  @AllArgsConstructor
  @NoArgsConstructor
  @Builder
  public static class AppLayoutData {
    private String name;
    private WindowType type;
    private Integer dividerLocation;
    private Integer resizeWeight;

    private Bounds bounds;
    private AppLayoutInit init;
  }

  @Data
  @AllArgsConstructor
  @NoArgsConstructor
  @Builder
  public static class AppLayoutInit {
    /**
     * These are boxed Integers, so any of them can be left null when unset.
     */
    private Integer relative;
    private Integer fixedFirst;
    private Integer fixedSecond;
  }

  public static enum WindowType {
    single,
    horizontalPair,
    verticalPair
  }

  @Data
  @AllArgsConstructor
  @Builder
  public static class Bounds {
    private Integer x;
    private Integer y;
    private Integer width;
    private Integer height;
  }
}
