/*
 * Declares an abstract class with no members, so only subclasses can be instantiated.
 */
package de.soldaro.project.main

abstract class RequesterService
{
}
