package dradalor.src.generated.resources

import androidx.compose.runtime.internal.StabilityInferred
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.getResourceUri
import org.jetbrains.compose.resources.readResourceBytes

@InternalResourceApi
public object Res {
  @StabilityInferred(parameters = 1)
  public object drawable
  @StabilityInferred(parameters = 1)
  public object string
  @StabilityInferred(parameters = 1)
  public object array
  @StabilityInferred(parameters = 1)
  public object plurals
  @StabilityInferred(parameters = 1)
  public object font
  /**
   * The path is appended to a fixed prefix without any checks, e.g. "a.txt" becomes
   * "composeResources/dradalor.src.generated.resources/a.txt".
   */
  public suspend fun readBytes(path: String): ByteArray =
      readResourceBytes("composeResources/dradalor.src.generated.resources/" + path)

  /**
   * Same prefix as readBytes, so both resolve a given path identically.
   */
  public fun getUri(path: String): String =
      getResourceUri("composeResources/dradalor.src.generated.resources/" + path)
}
