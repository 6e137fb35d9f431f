/*
 * Declares, as expect properties that each platform must supply, maps on Res of the generated
 * drawables, strings, string arrays, plurals and fonts, keyed by string. They are marked
 * InternalResourceApi, so callers must opt in, as UtilsAndResourcesTest does.
 */
package dradalor.src.generated.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.FontResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.PluralStringResource
import org.jetbrains.compose.resources.StringArrayResource
import org.jetbrains.compose.resources.StringResource

@InternalResourceApi
public expect val Res.allDrawableResources: Map<String, DrawableResource>

@InternalResourceApi
public expect val Res.allStringResources: Map<String, StringResource>

@InternalResourceApi
public expect val Res.allStringArrayResources: Map<String, StringArrayResource>

@InternalResourceApi
public expect val Res.allPluralStringResources: Map<String, PluralStringResource>

@InternalResourceApi
public expect val Res.allFontResources: Map<String, FontResource>
