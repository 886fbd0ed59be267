package templateone

import app.colors.BaseColors

/**
 * Colour scheme of template 1: the theme's first colour set, as BaseColors defines it.
 */
class TemplateOneBinder : BaseColors()
