/*
 * Empty abstract base class that declares no members or behaviour.
 */
package de.soldaro.project.main

abstract class ExternalToolService
  {
  }
