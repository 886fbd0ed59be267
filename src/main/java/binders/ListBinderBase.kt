package binders

import app.colors.BaseColors

/**
 * Colours of the list templates' rows; the theme's first colour set.
 */
open class ListBinderBase : BaseColors()
